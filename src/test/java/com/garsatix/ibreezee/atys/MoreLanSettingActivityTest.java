/*
 * Checks the language picker reached from the More tab. Picking Chinese finishes the picker, and
 * the old MainActivity is finishing. When MoreActivity resumes, its labels,
 * HttpRestClient.language and a newly started MainActivity all follow Simplified Chinese. A second
 * test shows the saved language ticked and a tap on it leaving the picker open.
 * HttpRestClient.language is static and shared across tests, so it is captured per test instance
 * and put back after each test.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Switch the app's language on the More screen; its texts, the main screen and the requests follow. */
public class MoreLanSettingActivityTest extends AppTestBase {

    /**
     * Captured when the test instance is built, before any test body runs, so the value restored
     * afterwards is the one in force at the start.
     */
    private final String language = HttpRestClient.language;

    @After
    public void restoreRequestLanguage() {
        HttpRestClient.language = language;
    }

    @Test
    public void choosingChineseRelabelsTheScreensAndTheRequests() throws Exception {
        logIn("anna");
        MainActivity main = start(MainActivity.class, nextStarted(start(StartAty.class)));
        click(main, R.id.tabMore);
        click(main, R.id.rl4);
        // Built through a controller rather than start, so the test can pause MoreActivity while
        // the picker is in front and resume it afterwards.
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, nextStarted(main)).setup();
        MoreActivity more = controller.get();
        assertEquals(main.getString(R.string.StringChooseLan), text(more, R.id.tvLaguage));

        click(more, R.id.rl4);
        MoreLanSettingActivity lan = start(MoreLanSettingActivity.class, nextStarted(more));
        // The pause before the choice and the resume after it mirror the picker covering
        // MoreActivity. The relabelled texts are checked only after the resume.
        controller.pause();
        click(lan, R.id.rl4);
        assertTrue(lan.isFinishing());
        controller.resume();

        // Expected texts come from resources resolved for Simplified Chinese, so the test does not
        // hard-code any translated string.
        Resources zh = zhResources();
        assertEquals(zh.getString(R.string.StringMoreLanZh), text(more, R.id.tvLaguage));
        assertEquals(zh.getString(R.string.setting), text(more, R.id.anTvTitle));
        assertEquals("zh_CN", HttpRestClient.language);
        // The main screen opened before the switch is finishing. A new MainActivity started from
        // More carries the Chinese tab label.
        assertTrue(main.isFinishing());
        click(more, R.id.anLlBack);
        MainActivity again = start(MainActivity.class, nextStarted(more));
        TextView tabLabel = (TextView) ((ViewGroup) again.findViewById(R.id.tabMore)).getChildAt(0);
        assertEquals(zh.getString(R.string.ui_me), tabLabel.getText().toString());
    }

    @Test
    public void theChosenLanguageIsTickedAndTappingItChangesNothing() throws Exception {
        // With "en" saved, the English tick shows and the Chinese one is invisible. Tapping rl7
        // then neither finishes the screen nor starts another.
        PreferenceUtil.commitString("language", "en");
        MoreLanSettingActivity lan = start(MoreLanSettingActivity.class);
        assertEquals(View.VISIBLE, lan.findViewById(R.id.ivEn).getVisibility());
        assertEquals(View.INVISIBLE, lan.findViewById(R.id.ivZh).getVisibility());
        click(lan, R.id.rl7);
        assertFalse(lan.isFinishing());
        assertNull(shadowOf(lan).getNextStartedActivity());
    }

    /**
     * Copies the application's current configuration before setting the locale, so only the
     * returned context's resources read Chinese.
     */
    private static Resources zhResources() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(Locale.SIMPLIFIED_CHINESE);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getResources();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
