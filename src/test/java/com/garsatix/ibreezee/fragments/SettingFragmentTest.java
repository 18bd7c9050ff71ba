/*
 * Robolectric tests of the More tab after logging in as one user. Logging out through the confirm
 * dialog must start the login screen, store the login flag as false and finish the main activity.
 * Clearing the cache must delete a file written into it and update the shown size and toast.
 */
package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.LoginAty;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out from the More tab; clear the cache. */
public class SettingFragmentTest extends AppTestBase {

    @Test
    public void logOutReturnsToLoginAndForgetsTheLogin() throws Exception {
        logIn("anna");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.btnExit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.getup_dialog_yes).performClick();
        assertEquals(LoginAty.class.getName(), nextStarted(main).getComponent().getClassName());
        // The default here is true, so this passes only if a false value was actually stored.
        assertFalse(main.getSharedPreferences("user_login", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        logIn("anna");
        MainActivity main = start(MainActivity.class);
        File cached = new File(main.getCacheDir(), "report.json");
        // 1536 bytes is 1.5 × 1024, which the tab is expected to show as "1.50KB" below.
        Files.write(cached.toPath(), new byte[1536]);
        click(main, R.id.tabMore);
        TextView size = (TextView) main.findViewById(R.id.cachenum);
        assertEquals("1.50KB", size.getText().toString());
        click(main, R.id.rl8);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.getup_dialog_yes).performClick();
        assertFalse(cached.exists());
        // The same TextView is read again: the tab recomputes the size in place after deleting.
        assertEquals("0B", size.getText().toString());
        assertEquals(main.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
    }
}
