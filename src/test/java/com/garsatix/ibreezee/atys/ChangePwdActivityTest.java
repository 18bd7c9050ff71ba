/*
 * Tests the password change screen. The first test reaches the screen through three taps, checking
 * the class each tap launched and starting that screen itself. It changes the password, then logs
 * in on the login screen with the new one and expects the main screen to open. The second test
 * goes through three refusals in order: a password that is too short, two passwords that do not
 * match, and a wrong old password, which the server refuses while the screen stays open.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change the password (More tab → More → Account and safety → Change password). */
public class ChangePwdActivityTest extends AppTestBase {

    /**
     * Starts a new screen on every call, so typed text and toasts from one case do not carry into
     * the next.
     */
    private static ChangePwdActivity fill(String old, String pwd, String pwdAgain) {
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.old_pwd, old);
        type(change, R.id.new_pwd, pwd);
        type(change, R.id.new_pwd1, pwdAgain);
        return change;
    }

    @Test
    public void theNewPasswordReplacesTheOldOne() throws Exception {
        logIn("anna");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl4);
        assertEquals(MoreActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.rl7);
        assertEquals(AccountAndSafe.class.getName(), nextStarted(more).getComponent().getClassName());
        AccountAndSafe safe = start(AccountAndSafe.class);
        click(safe, R.id.change_pwd);
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(safe).getComponent().getClassName());

        // "secret1" must be the password logIn gave the account, since this change is expected to
        // succeed.
        ChangePwdActivity change = fill("secret1", "newpass1", "newpass1");
        click(change, R.id.btn_change_pwd);
        // The server answers asynchronously, so the test waits for the success toast before
        // checking that the screen closes.
        waitForToast(change.getString(R.string.change_pwd_scucess));
        assertTrue(change.isFinishing());

        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, "anna");
        type(login, R.id.pwd, "newpass1");
        click(login, R.id.login);
        // A successful login is seen as the login screen launching MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void mismatchedNewPasswordsAreRefusedAndAWrongOldPasswordIsTold() throws Exception {
        logIn("anna");
        ChangePwdActivity change = fill("secret1", "abc", "abc"); // shorter than login accepts
        click(change, R.id.btn_change_pwd);
        assertEquals(change.getString(R.string.login_check_pwd), ShadowToast.getTextOfLatestToast());

        // These two passwords are long enough but differ in their last character.
        change = fill("secret1", "newpass1", "newpass2");
        click(change, R.id.btn_change_pwd);
        assertEquals(change.getString(R.string.pwd_wrong), ShadowToast.getTextOfLatestToast());

        // "secret9" passes every check on the phone, so the request reaches the server, whose
        // literal message is awaited.
        change = fill("secret9", "newpass1", "newpass1");
        click(change, R.id.btn_change_pwd);
        waitForToast("Wrong password");
        assertFalse(change.isFinishing());
    }
}
