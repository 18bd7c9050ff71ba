/*
 * Drives the login screen under Robolectric. Each test starts LoginAty through logInAs, types the
 * account and password, clicks login, then checks the next started activity, the latest toast,
 * saved preferences and the guardian held by MApplication. The first login goes to GuideView; once
 * the "isfirstlogin" preference is 1, a later login goes to MainActivity. A wrong password keeps
 * the remembered account name but blanks the remembered password. Five taps on the logo show a
 * popup whose entry writes the typed host and a server value into preferences, and login still
 * reaches MainActivity afterwards.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.PreferenceUtil;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password login and the hidden server menu. */
public class LoginAtyTest extends AppTestBase {

    /**
     * Starts a fresh LoginAty on each call, so repeated calls in one test never reuse earlier
     * input. The returned activity is the one that nextStarted and isFinishing are checked
     * against.
     */
    private static LoginAty logInAs(String account, String pwd) {
        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, account);
        type(login, R.id.pwd, pwd);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void phoneAndPasswordOpenTheGuideOnTheFirstLoginAndTheMainScreenLater() throws Exception {
        // The same account is reached here by its phone number and below by its user name, both
        // with the password secret1.
        registerPhone("anna", "13800000001");
        LoginAty login = logInAs("13800000001", "secret1");
        assertEquals(GuideView.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("anna", MApplication.getGuardian().getUsername());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_login", Context.MODE_PRIVATE)
                .getBoolean("isLogin", false));

        // Marking the first login as done is what moves the second login's target from the guide
        // to the main screen.
        PreferenceUtil.commitInt("isfirstlogin", 1);
        login = logInAs("anna", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The login screen finishes once it hands over to the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsToldAndTheSavedPasswordCleared() throws Exception {
        registerPhone("anna", "13800000001");
        logInAs("anna", "secret9");
        waitForToast("Wrong password");
        assertEquals("anna", PreferenceUtil.getString("rememberusername", ""));
        // The default "x" would be returned if the key were missing, so passing proves the
        // password was stored as an empty string rather than removed.
        assertEquals("", PreferenceUtil.getString("rememberpassword", "x"));
        // A refused login leaves no guardian set.
        assertNull(MApplication.getGuardian());
    }

    @Test
    public void anEmptyOrShortAccountOrPasswordIsRefusedOnTheSpot() {
        // The toasts are read right after each click, with no waiting, so every refusal here must
        // happen on the click itself. The one-character account "a" and the five-character
        // password "12345" are both refused as too short.
        Context c = RuntimeEnvironment.getApplication();
        logInAs("", "secret1");
        assertEquals(c.getString(R.string.login_edit_username), ShadowToast.getTextOfLatestToast());
        logInAs("a", "secret1");
        assertEquals(c.getString(R.string.login_error_username), ShadowToast.getTextOfLatestToast());
        logInAs("anna", "");
        assertEquals(c.getString(R.string.login_null_pwd), ShadowToast.getTextOfLatestToast());
        logInAs("anna", "12345");
        assertEquals(c.getString(R.string.login_check_pwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveLogoTapsOpenTheServerMenuWhoseTypedAddressTheAppThenUses() throws Exception {
        registerPhone("anna", "13800000001");
        PreferenceUtil.commitString("devhost", "192.0.2.1");
        LoginAty login = start(LoginAty.class);
        // Four taps are not enough, so no popup window exists yet; only the fifth tap opens it.
        for (int i = 0; i < 4; i++) click(login, R.id.login_iv_icon);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(login, R.id.login_iv_icon);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((TextView) menu.getContentView().findViewById(R.id.ip)).setText("127.0.0.1");
        menu.getContentView().findViewById(R.id.haowei).performClick();
        assertFalse(menu.isShowing());
        // Choosing the entry saves 4 as the "server" setting. It also overwrites the "devhost"
        // value committed at the start with the typed address.
        assertEquals(4, PreferenceUtil.getInt("server", 0));
        assertEquals("127.0.0.1", PreferenceUtil.getString("devhost", ""));

        PreferenceUtil.commitInt("isfirstlogin", 1);
        // A login after the host change still reaches the main screen.
        login = logInAs("anna", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
