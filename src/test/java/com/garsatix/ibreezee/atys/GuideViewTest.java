/*
 * Checks the guide shown after a first login. The first test resets the static
 * GuideView.isfirstlogin to -1 and waits for the guide's device check to set it. With no device it
 * must become 0; once the backend has a device it becomes 1, and the device is loaded into the
 * guardian. The second test taps skip on each of three guide pages. The third checks that
 * GuideView2 and GuideView3 each register one "finish_guide" receiver and drop it when destroyed.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The guide after a first login, its silent device check, and skipping it. */
public class GuideViewTest extends AppTestBase {

    @Test
    public void firstLoginOpensTheGuideWhichChecksForDevices() throws Exception {
        Intent guide = firstLogIn("alice");
        assertEquals(GuideView.class.getName(), guide.getComponent().getClassName());
        // The static field is reset so the wait below sees a value written by this start, not one
        // left over.
        GuideView.isfirstlogin = -1;
        start(GuideView.class, guide);
        waitUntil(() -> GuideView.isfirstlogin == 0);

        post("device/batchAddDevice", "guardian_id", MApplication.getGuardian().getGuardian_id(), "device_mac", "A0B1C2D3E4F2");
        start(GuideView.class, guide);
        // The same intent is started again after a device is added, so only the backend's state
        // differs between the two checks.
        waitUntil(() -> GuideView.isfirstlogin == 1);
        assertEquals("A0B1C2D3E4F2", MApplication.getGuardian().getDeviceList().get(0).getDeviceMac());
    }

    @Test
    public void skipOnAnyPageOpensTheMainScreenAndClosesTheGuide() throws Exception {
        firstLogIn("bob");
        for (Class<? extends Activity> page : java.util.Arrays.asList(GuideView.class, GuideView1.class, GuideView3.class)) {
            // The stored flag is reset each round, so the check that skip writes 1 cannot pass on
            // the previous round's value.
            PreferenceUtil.commitInt("isfirstlogin", -1);
            // A GuideView is started under every page, because skipping on any page must close
            // that first guide as well.
            GuideView first = start(GuideView.class);
            Activity shown = start(page);
            click(shown, R.id.jump_over);
            assertEquals(MainActivity.class.getName(), nextStarted(shown).getComponent().getClassName());
            assertEquals(1, PreferenceUtil.getInt("isfirstlogin", -1));
            assertTrue(first.isFinishing() && shown.isFinishing());
        }
    }

    @Test
    public void aClosedGuidePageNoLongerListensForTheGuidesEnd() throws Exception {
        firstLogIn("carol");
        for (Class<? extends Activity> page : java.util.Arrays.asList(GuideView2.class, GuideView3.class)) {
            // setup runs the full start sequence, so the receiver is registered before it is
            // counted.
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(page).setup();
            assertEquals(1, receivers(shown.get(), "finish_guide"));
            // Pausing, stopping and destroying runs the teardown in order; after it the count for
            // "finish_guide" must drop to 0.
            shown.pause().stop().destroy();
            assertEquals(0, receivers(shown.get(), "finish_guide"));
        }
    }
}
