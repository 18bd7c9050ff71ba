/*
 * Checks the sensor list screen: the empty state, rows that show each sensor's watched user,
 * refreshing on a broadcast, opening a sensor's details, and searching by part of a MAC. Sensors
 * and links are created directly on the backend, and the screen is told to reload or started after
 * them. Because the list fills asynchronously, the tests poll until the drawn text appears.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.BroadCastUtils;

import java.util.concurrent.Callable;

import org.junit.Test;

/** List my sensors with the user each watches, search them, open one. */
public class DeviceManageActivityTest extends DevicesTestBase {

    /**
     * Builds a polling condition for waitUntil that is true once the given text is drawn anywhere
     * in the list window.
     */
    private static Callable<Boolean> shows(final DeviceManageActivity list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(list.getWindow().getDecorView(), text) != null;
            }
        };
    }

    @Test
    public void boundSensorsAreListedWithTheirUserAndOpenTheirDetails() throws Exception {
        String me = logIn("lister");
        DeviceManageActivity list = start(DeviceManageActivity.class);
        // With no sensors bound, the empty-list message becomes visible once the first load has
        // finished.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.device_list_msg).getVisibility() == View.VISIBLE;
            }
        });

        String grandma = post("user/saveUser", "guardian_id", me, "nickname", "Grandma").getJSONObject("user").getString("user_id");
        String watching = bind(me, "B0B1C2D3E401");
        post("device/relateDevice", "guardian_id", me, "param", watching + "@" + grandma);
        bind(me, "B0B1C2D3E403");
        // The sensors were bound on the server behind the screen's back; this broadcast makes the
        // open list reload and show both rows.
        BroadCastUtils.sendBroadCast("bindok"); // what the bind screen says after a bind
        waitUntil(shows(list, "B0B1C2D3E403"));
        assertNotNull(showing(list.getWindow().getDecorView(), "Grandma"));
        // The sensor with no linked user shows the "no config" text in place of a nickname.
        assertNotNull(showing(list.getWindow().getDecorView(), list.getString(R.string.devicelistaty_no_config)));

        clickRow(list.getWindow().getDecorView(), "B0B1C2D3E401");
        Intent detail = nextStarted(list);
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes device_id as an int, so the string id from the backend is parsed for the
        // comparison.
        assertEquals(Integer.parseInt(watching), detail.getIntExtra("device_id", 0));
        DeviceDetailActivity screen = open(DeviceDetailActivity.class, detail);
        assertEquals("B0B1C2D3E401", ((TextView) screen.findViewById(R.id.anTvTitle)).getText().toString());
        assertEquals("Grandma", ((TextView) screen.findViewById(R.id.guanlian_user_name)).getText().toString());
    }

    @Test
    public void searchFindsASensorByPartOfItsMac() throws Exception {
        String me = logIn("searcher");
        bind(me, "B0B1C2D3E411");
        bind(me, "B0B1C2D3E422");
        DeviceManageActivity list = start(DeviceManageActivity.class);
        waitUntil(shows(list, "B0B1C2D3E422"));

        click(list, R.id.rl_serach);
        FriendSearchActivity search = start(FriendSearchActivity.class, nextStarted(list));
        // The lowercase fragment "e422" still finds "B0B1C2D3E422", so the match ignores case, and
        // "E411" is left out.
        type(search, R.id.etInfo, "e422");
        ListView found = (ListView) search.findViewById(R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A search hit opens the details by MAC under "devicemac" rather than by device id.
        assertEquals("B0B1C2D3E422", detail.getStringExtra("devicemac"));
    }
}
