/*
 * Tests the user chooser opened from the reports tab, with two users who each have a sensor dated
 * 30 days back. The first test taps Carol's row, pausing the main screen while the chooser is in
 * front. It then expects the main screen to show Carol's name and the maximum heart rate that the
 * report service gives for her last night. The second test picks Carol through the chooser's
 * search screen and checks the current user and that both screens close.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.UIUtils;

import org.junit.Test;

public class ChooseUserExActivityTest extends ReportsTestBase {

    /** The name on the reports tab opens the user list; picking another user shows that user's report. */
    @Test
    public void pickedUsersReportIsShown() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        final String carol = userWithSensor("Carol", "A1B2C3D4E5A5", System.currentTimeMillis() - 30 * DAY);
        final MainActivity main = reportsTab();
        ChooseUserExActivity chooser = open(ChooseUserExActivity.class, clickOpens(main, R.id.leftClick, 0));
        // Paused here and resumed after the pick, as the main screen would be beneath the chooser.
        mainScreen.pause();
        // Two names: the logged-in account's own user and Carol.
        waitTexts(chooser, R.id.tvPopName, 2);
        for (View name : shown(chooser.getWindow().getDecorView(), R.id.tvPopName)) {
            if (((TextView) name).getText().toString().equals("Carol")) {
                while (name.getId() != R.id.fuitem) name = (View) name.getParent();
                name.performClick();
            }
        }
        assertEquals(true, chooser.isFinishing());
        mainScreen.resume();
        // The expected text is the string resource followed by the report's max value, so with a
        // max of 72 the screen must contain that prefix and then "72".
        final String max = UIUtils.getString(R.string.simplestatisfragment_bigger_heat)
                + post("8081/iBreezeeCommon/appSleepReport/sleepReport", "user_id=" + carol + "&date=" + lastNight())
                .getJSONObject("data").getJSONObject("realHr").getInt("max");
        // The report loads asynchronously, so the test waits until the total_time texts contain
        // that value.
        waitUntil(() -> texts(main.getWindow().getDecorView(), R.id.total_time).contains(max));
        assertEquals("Carol", ((TextView) main.findViewById(R.id.stat_name)).getText().toString());
    }

    /** By name: the chooser's search lists the users matching the typed name; picking one chooses it and closes both screens. */
    @Test
    public void searchPicksAUser() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        String carol = userWithSensor("Carol", "A1B2C3D4E5A5", System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        ChooseUserExActivity chooser = open(ChooseUserExActivity.class, clickOpens(main, R.id.leftClick, 0));
        waitTexts(chooser, R.id.tvPopName, 2);
        FriendMacSearchActivity search = open(FriendMacSearchActivity.class, clickOpens(chooser, R.id.rl_serach_uf, 0));
        // Typed in lower case, "car" still finds "Carol", and it matches no other name, so one row
        // is expected.
        type(search, R.id.etInfo, "car");
        ListView found = (ListView) search.findViewById(R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Picking a row makes Carol the application's current user.
        assertEquals(carol, MApplication.getCurrentUser().getUid());
        assertEquals(true, chooser.isFinishing() && search.isFinishing());
    }
}
