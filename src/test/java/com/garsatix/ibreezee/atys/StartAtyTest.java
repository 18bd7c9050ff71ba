/*
 * Starts the splash screen with different stored state and checks which activity it launches next.
 * Routing depends on the "isfirstlogin" preference and the "isLogin" flag in the "user_login"
 * preferences. The last test also shows the saved language reaching HttpRestClient.language.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash routes to the guide on a fresh install, to the main screen with a saved login, else to login. */
public class StartAtyTest extends AppTestBase {

    @Test
    public void freshInstallOpensTheGuide() throws Exception {
        // With nothing stored, the next screen is FirstGuideView, not the GuideView that follows a
        // first login.
        StartAty start = start(StartAty.class);
        assertEquals(FirstGuideView.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void savedLoginOpensTheMainScreen() throws Exception {
        // Both the first-login mark and the saved login flag are needed here; the flag is written
        // straight to the "user_login" preferences file.
        PreferenceUtil.commitInt("isfirstlogin", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login", Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", true).commit();
        StartAty start = start(StartAty.class);
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void otherwiseLoginAndTheSavedLanguageSelectsRequests() throws Exception {
        PreferenceUtil.commitInt("isfirstlogin", 1);
        // A saved "en" turns into the request language "en_US".
        PreferenceUtil.commitString("language", "en");
        StartAty start = start(StartAty.class);
        assertEquals(LoginAty.class.getName(), nextStarted(start).getComponent().getClassName());
        assertEquals("en_US", HttpRestClient.language);
    }
}
