/*
 * Checks logging in by phone number and verification code on VerifyAty. The first test reaches
 * VerifyAty from the login screen, requests a code, reads it from the backend and logs in. It
 * expects to land on GuideView with the guardian stored and the isLogin preference set. The second
 * gives the account a nickname through the backend first and expects the main screen instead. The
 * third goes through the input checks in order: empty phone, short phone, a code of the wrong
 * length, then a well-formed code that the server refuses.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Log in with a code sent to the phone. */
public class VerifyAtyTest extends AppTestBase {

    @Test
    public void theCodeSentToThePhoneLogsIn() throws Exception {
        registerPhone("anna", "13800000001");
        LoginAty login = start(LoginAty.class);
        click(login, R.id.login_verify_login);
        assertEquals(VerifyAty.class.getName(), nextStarted(login).getComponent().getClassName());

        // A fresh VerifyAty is started directly. Only the target class of the login screen's
        // intent was checked above.
        VerifyAty verify = start(VerifyAty.class);
        type(verify, R.id.login_edit_phonenum, "13800000001");
        click(verify, R.id.get_verify);
        // Waiting for the success toast before reading the code from BackendServer makes sure the
        // code request has been answered.
        waitForToast(verify.getString(R.string.registeraty_verify_succeed));
        type(verify, R.id.login_edit_verify, BackendServer.verifyCode("13800000001"));
        click(verify, R.id.login);
        assertEquals(GuideView.class.getName(), nextStarted(verify).getComponent().getClassName());
        assertEquals("anna", MApplication.getGuardian().getUsername());
        assertTrue(verify.getSharedPreferences("user_login", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }

    @Test
    public void anAccountWithItsOwnUserGoesStraightToTheMainScreen() throws Exception {
        registerPhone("anna", "13800000001");
        // Setting a nickname through the API before logging in on the screen is what sends this
        // login to MainActivity instead of GuideView. The code is requested straight from the
        // backend with tag "login", so the screen's get_verify button is not used.
        String id = post("api/login", "type", "0", "username", "anna", "verifycode", "secret1")
                .getJSONObject("guardian").getString("guardian_id");
        post("api/modifyInfo", "guardian_id", id, "nickname", "Anna");
        post("api/getVerifyCode", "phone", "13800000001", "tag", "login");
        VerifyAty verify = start(VerifyAty.class);
        type(verify, R.id.login_edit_phonenum, "13800000001");
        type(verify, R.id.login_edit_verify, BackendServer.verifyCode("13800000001"));
        click(verify, R.id.login);
        assertEquals(MainActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
    }

    @Test
    public void aMissingOrMalformedPhoneOrCodeIsRefusedAndAWrongCodeIsTold() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        registerPhone("anna", "13800000001");
        VerifyAty verify = start(VerifyAty.class);
        // With both fields empty, the login button complains about the phone first.
        click(verify, R.id.login);
        assertEquals(c.getString(R.string.adduser_edit_phone), ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused by get_verify with the usernameorphone text joined to
        // error_tag_gs_empty.
        type(verify, R.id.login_edit_phonenum, "1380000");
        click(verify, R.id.get_verify);
        assertEquals(c.getString(R.string.usernameorphone) + c.getString(R.string.error_tag_gs_empty),
                ShadowToast.getTextOfLatestToast());

        type(verify, R.id.login_edit_phonenum, "13800000001");
        // The five-digit code is refused by the screen with myprint_verifiy_wrong.
        type(verify, R.id.login_edit_verify, "12345");
        // Toasts are reset before each click, so a toast left from an earlier step cannot satisfy
        // the next check.
        ShadowToast.reset();
        click(verify, R.id.login);
        assertEquals(c.getString(R.string.myprint_verifiy_wrong), ShadowToast.getTextOfLatestToast());

        // Six digits pass the screen's own check. The server then rejects the code, its message is
        // shown, and no guardian is stored.
        type(verify, R.id.login_edit_verify, "000000");
        ShadowToast.reset();
        click(verify, R.id.login);
        waitForToast("Wrong verification code");
        assertEquals(null, MApplication.getGuardian());
    }
}
