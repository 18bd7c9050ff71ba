/*
 * Follows the alert screens from the settings tab: the list of users with alerts, then one user's
 * alerts grouped by day. The test creates Mia on a new device and marks that device online from
 * eight days in the past. It then compares the first day and first alert shown in MsgAty with what
 * the backend's getDetailMessage returns for Mia. The text helper reads rows of the shown list by
 * view id.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.FriendsTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.HttpRestClient;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;

/** The users with alerts, and one user's alerts grouped by day. */
public class UserMsgTest extends FriendsTestBase {

    /**
     * Alert labels indexed by the backend's alert type minus one, so type 1 gives hrquick and type
     * 7 gives device_no_net. A type outside 1 to 7 throws ArrayIndexOutOfBoundsException in the
     * assert.
     */
    private static final int[] LABELS = {R.string.hrquick, R.string.hrslow, R.string.rrquick, R.string.rrslow,
            R.string.rrstop, R.string.yisituoli, R.string.device_no_net};

    @Test
    public void listsUsersWithAlertsAndShowsOnesAlertsByDay() throws Exception {
        String alice = logIn("alice");
        String device = post("device/batchAddDevice", "guardian_id", alice, "device_mac", "A1B2C3D4E5F0")
                .getJSONObject("device").getString("device_id");
        String mia = post("user/createUserAndRelativeDevice", "guardian_id", alice, "device_id", device,
                "nickname", "Mia", "sex", "F", "age", "30").getJSONObject("user").getString("user_id");
        // Eight days back is 8 * 24 * 3600 * 1000 = 691,200,000 ms before now. The final
        // multiplier is a long, so the product is computed as a long.
        BackendServer.deviceOnline("A1B2C3D4E5F0", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);

        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl_msg);
        final UserMsg users = start(UserMsg.class, nextStarted(main));
        waitUntil(() -> shown(users, "Mia") != null);
        clickText(users, "Mia");
        final MsgAty msgs = start(MsgAty.class, nextStarted(users));
        assertEquals("Mia", ((TextView) msgs.findViewById(R.id.anTvTitle)).getText().toString());
        final ViewGroup list = msgs.findViewById(R.id.user_msg_list);
        // The asserts only run once the list has more than two child rows.
        waitUntil(() -> list.getChildCount() > 2);

        JSONObject day = post("api/getDetailMessage", "guardian_id", alice, "user_id", mia, "language", HttpRestClient.language)
                .getJSONArray("detailMessage").getJSONObject(0);
        JSONObject alert = day.getJSONArray("messageInfo").getJSONObject(0);
        assertEquals(day.getString("date"), text(list, R.id.msg_detail));
        // The body text is the label for the alert's type followed directly by its duration, with
        // no separator. The time text joins the start and end with "~".
        assertEquals(msgs.getString(LABELS[alert.getInt("type") - 1]) + alert.getString("duration"), text(list, R.id.msg_body_detail));
        assertEquals(alert.getString("startDate") + "~" + alert.getString("endDate"), text(list, R.id.msg_body_time));
    }

    /** The text of the first list row that has a view with this id. */
    private static String text(ViewGroup list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return ((TextView) v).getText().toString();
        }
        return null;
    }
}
