/*
 * Covers the assignment step that follows binding a sensor on the first-login guide. Choosing
 * myself relates the sensor to the account's own user; the main screen opens and isfirstlogin is
 * stored as 1. Choosing a new person opens UserAddActivity, whose save also opens the main screen
 * and stores the flag. Each test reads the first device back from the backend to check the user
 * and nickname it got.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The newly bound sensor is assigned to myself or to a new monitored person. */
public class GuideView3Test extends AppTestBase {

    /** Binds a GPRS sensor on the first-login guide and opens the assignment page it leads to. */
    private static GuideView3 assignmentPage(String username) throws Exception {
        // Reuses GuideView1Test's helpers; this MAC is the one that test suite shows leading
        // straight to GuideView3.
        GuideView1 page = GuideView1Test.bindingPage(username);
        GuideView1Test.bind(page, "A0B1C2D3E4F2");
        return start(GuideView3.class, nextStarted(page));
    }

    private static JSONObject myDevice() throws Exception {
        return post("device/getDeviceManager", "guardian_id", MApplication.getGuardian().getGuardian_id())
                .getJSONArray("device_list").getJSONObject(0);
    }

    @Test
    public void myselfRelatesTheSensorToMyOwnUserAndOpensTheMainScreen() throws Exception {
        GuideView3 assign = assignmentPage("ivy");
        click(assign, R.id.guide7_btn1);
        assertEquals(MainActivity.class.getName(), nextStarted(assign).getComponent().getClassName());
        // The default of -1 tells a missing value apart from the stored 1.
        assertEquals(1, PreferenceUtil.getInt("isfirstlogin", -1));
        assertTrue(assign.isFinishing());
        // The device must now belong to the current user, and its nickname must be the account's
        // username.
        assertEquals(MApplication.getCurrentUser().getUid(), myDevice().getString("user_id"));
        assertEquals("ivy", myDevice().getString("nickname"));
    }

    @Test
    public void aNewPersonGetsTheSensorThroughTheAddUserScreen() throws Exception {
        GuideView3 assign = assignmentPage("jack");
        click(assign, R.id.guide7_btn);
        Intent add = nextStarted(assign);
        assertEquals(UserAddActivity.class.getName(), add.getComponent().getClassName());
        // The assignment page finishes as soon as it hands over to UserAddActivity.
        assertTrue(assign.isFinishing());

        UserAddActivity form = start(UserAddActivity.class, add);
        type(form, R.id.edit_name, "Grandma");
        click(form, R.id.anLlRight);
        assertEquals(MainActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals(1, PreferenceUtil.getInt("isfirstlogin", -1));
        // Saving the form gives the device the new person's name.
        assertEquals("Grandma", myDevice().getString("nickname"));
    }
}
