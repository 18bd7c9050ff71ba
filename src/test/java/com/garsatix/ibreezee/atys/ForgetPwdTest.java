/*
 * Covers resetting a forgotten password by phone. fill starts a fresh reset screen and types the
 * phone number, code and both password fields. The first test asks for a code, reads it from the
 * in-process backend, resets, then logs in with the new password. The second checks two things:
 * differing passwords are refused on the screen, and an unknown code is reported by the server's
 * message while the screen stays open.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.PreferenceUtil;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Reset a forgotten password with a code sent to the phone. */
public class ForgetPwdTest extends AppTestBase {

    /**
     * Each call starts a new ForgetPwd, so the fields never carry text from an earlier attempt,
     * and the phone number is always the one the tests register.
     */
    private static ForgetPwd fill(String code, String pwd, String pwdAgain) {
        ForgetPwd forget = start(ForgetPwd.class);
        type(forget, R.id.forget_edit_phonenum, "13800000001");
        type(forget, R.id.forget_edit_verify, code);
        type(forget, R.id.forget_edit_pwd, pwd);
        type(forget, R.id.forget_edit_pwdagain, pwdAgain);
        return forget;
    }

    @Test
    public void theCodeSentToThePhoneSetsANewPasswordThatLogsIn() throws Exception {
        registerPhone("anna", "13800000001");
        LoginAty login = start(LoginAty.class);
        click(login, R.id.login_forget_pwd);
        assertEquals(ForgetPwd.class.getName(), nextStarted(login).getComponent().getClassName());

        // The code is left empty at first, because a real code exists only after get_verify has
        // asked the backend to send one.
        ForgetPwd forget = fill("", "newpass1", "newpass1");
        click(forget, R.id.get_verify);
        waitForToast(forget.getString(R.string.registeraty_verify_succeed));
        // The code the backend sent to this phone is typed in, so the reset below is expected to
        // succeed.
        type(forget, R.id.forget_edit_verify, BackendServer.verifyCode("13800000001"));
        click(forget, R.id.forget_reset);
        waitForToast(forget.getString(R.string.forget_reset_pwd_success));
        assertTrue(forget.isFinishing());

        // Presetting isfirstlogin to 1 lets the login below be checked against MainActivity rather
        // than the first-login guide.
        PreferenceUtil.commitInt("isfirstlogin", 1);
        login = start(LoginAty.class);
        type(login, R.id.username, "anna");
        type(login, R.id.pwd, "newpass1");
        click(login, R.id.login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void mismatchedPasswordsAreRefusedAndAWrongCodeIsTold() throws Exception {
        registerPhone("anna", "13800000001");
        ForgetPwd forget = fill("123456", "newpass1", "newpass2");
        click(forget, R.id.forget_reset);
        // The mismatch is refused before any request, which is why the toast is read at once
        // instead of waited for.
        assertEquals(forget.getString(R.string.forget_check_passwd), ShadowToast.getTextOfLatestToast());

        forget = fill("123456", "newpass1", "newpass1");
        click(forget, R.id.forget_reset);
        // No code was requested for this phone, so the fixed code is rejected by the server and
        // the screen must not finish.
        waitForToast("Wrong verification code");
        assertFalse(forget.isFinishing());
    }
}
