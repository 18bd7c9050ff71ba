/*
 * Logs in, then resets the backend and opens the main screen, waiting until switching tabs brings
 * up an alert dialog. It then checks that only one dialog carries the confirm button, confirms it,
 * and expects LoginAty to start, the stored login flag to be cleared and the main screen to
 * finish.
 */
package com.garsatix.ibreezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;

import com.garsatix.ibreezee.atys.LoginAty;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** When the server no longer knows the login (SYS039) the main screen sends the user back to log in. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void anExpiredLoginAsksToLogInAgain() throws Exception {
        logIn("anna");
        // The reset comes after logIn, which needs the backend, so the app keeps a login the
        // backend no longer holds.
        BackendServer.reset();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        // The dialog appears asynchronously, after the backend answers.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        // one dialog for the one "loginagain" broadcast
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.getup_dialog_yes) != null).count());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.getup_dialog_yes).performClick();
        assertEquals(LoginAty.class.getName(), nextStarted(main).getComponent().getClassName());
        // The default is true, so this only passes if the flag was written as false.
        assertFalse(main.getSharedPreferences("user_login", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        assertTrue(main.isFinishing());
    }
}
