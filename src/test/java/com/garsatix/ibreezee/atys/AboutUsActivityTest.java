/*
 * Opens the About screen from the main screen's More tab and checks it in three steps on the same
 * instance. First it compares the version label with the package's versionName, then it checks the
 * intent the website row launches, and finally it checks the toast that each of two rows shows.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About shows the version, opens the website in the browser and answers the update check. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void showsTheVersionOpensTheWebsiteAndAnswersTheUpdateCheck() throws Exception {
        logIn("anna");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl9);
        AboutUsActivity about = start(AboutUsActivity.class, nextStarted(main));
        // The version is read at runtime rather than written into the test, so for a versionName
        // of 2.1 the label must end with "  V2.1".
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.banben_num)).getText().toString().endsWith("  V" + version));

        click(about, R.id.rl4);
        Intent web = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Only the action and the scheme are checked; the host and path may change freely.
        assertEquals("http", web.getData().getScheme());

        click(about, R.id.new_version);
        assertEquals(about.getString(R.string.AboutUsAty_news), ShadowToast.getTextOfLatestToast());
        click(about, R.id.rl3);
        // The latest toast is read right after each click, so both rows must show their toast
        // without waiting for a network answer.
        assertEquals(about.getString(R.string.pls_wait), ShadowToast.getTextOfLatestToast());
    }
}
