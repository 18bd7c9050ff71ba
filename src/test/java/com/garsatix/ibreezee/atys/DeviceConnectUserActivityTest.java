/*
 * Covers linking a bound sensor to a monitored user and unlinking it. Each test goes from the
 * device list to the sensor's detail screen, then to the user picker. It then reads the backend's
 * device list to see which user_id the sensor now holds. Backend replies arrive asynchronously, so
 * the tests wait on visible text or toasts before they check the server.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Link a sensor to a monitored user, or unlink it. */
public class DeviceConnectUserActivityTest extends DevicesTestBase {

    /** The user id each bound sensor watches, by MAC. */
    private static String watcherOf(String me, String mac) throws Exception {
        // Looks up the device_list entry with this MAC and returns its user_id: an empty string
        // means the sensor is unlinked, and null means the MAC is not bound to the account at all.
        JSONArray list = post("device/getDeviceManager", "guardian_id", me, "appAccount", "1").getJSONArray("device_list");
        for (int i = 0; i < list.length(); i++) {
            if (mac.equals(list.getJSONObject(i).getString("device_mac"))) return list.getJSONObject(i).getString("user_id");
        }
        return null;
    }

    /** From the device list to the sensor's details and on to its user list. */
    private DeviceDetailActivity details(String mac) throws Exception {
        DeviceManageActivity list = start(DeviceManageActivity.class);
        // The device list fills only after the backend answers, so the test waits until the row
        // with this MAC is drawn before clicking it.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(list.getWindow().getDecorView(), mac) != null;
            }
        });
        clickRow(list.getWindow().getDecorView(), mac);
        return open(DeviceDetailActivity.class, nextStarted(list));
    }

    /**
     * Clicks the first row with a null view, then runs the main looper for a second so the posted
     * request and its UI update can finish.
     */
    private static void pickFirstUser(DeviceConnectUserActivity users) {
        ListView list = (ListView) users.findViewById(R.id.user_list);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aUserIsLinkedToTheSensorAndUnlinked() throws Exception {
        String me = logIn("linker");
        String grandma = post("user/saveUser", "guardian_id", me, "nickname", "Grandma").getJSONObject("user").getString("user_id");
        bind(me, "D0B1C2D3E401");
        final DeviceDetailActivity detail = details("D0B1C2D3E401");
        click(detail, R.id.cotrol_device_guanlian);
        DeviceConnectUserActivity users = start(DeviceConnectUserActivity.class, nextStarted(detail));

        pickFirstUser(users);
        // The detail screen shows the linked user's nickname once the link is saved, and that
        // update is the point where the server check below becomes reliable.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Grandma".equals(((TextView) detail.findViewById(R.id.guanlian_user_name)).getText().toString());
            }
        });
        assertEquals(grandma, watcherOf(me, "D0B1C2D3E401"));

        // The right-hand title button on the picker removes the link, and its success toast
        // signals that the server has cleared user_id to "".
        click(users, R.id.anLlRight);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getString(R.string.sharedevicetouseraty_cancle_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("", watcherOf(me, "D0B1C2D3E401"));
    }

    @Test
    public void aUserWatchedByAnotherSensorMovesAfterConfirming() throws Exception {
        String me = logIn("mover");
        String grandma = post("user/saveUser", "guardian_id", me, "nickname", "Grandma").getJSONObject("user").getString("user_id");
        String first = bind(me, "D0B1C2D3E411");
        // The relateDevice param joins the device id and the user id with "@", so Grandma is
        // already watched by the first sensor before the second one is picked.
        post("device/relateDevice", "guardian_id", me, "param", first + "@" + grandma);
        bind(me, "D0B1C2D3E412");
        DeviceDetailActivity detail = details("D0B1C2D3E412");
        click(detail, R.id.cotrol_device_guanlian);
        DeviceConnectUserActivity users = start(DeviceConnectUserActivity.class, nextStarted(detail));

        pickFirstUser(users);
        // Because the user is already taken, picking her asks for confirmation first; after "yes"
        // she moves, so the second sensor holds her id and the first sensor's user_id becomes "".
        clickInDialog(ShadowAlertDialog.getLatestAlertDialog(), R.id.getup_dialog_yes);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return grandma.equals(watcherOf(me, "D0B1C2D3E412"));
            }
        });
        assertEquals("", watcherOf(me, "D0B1C2D3E411"));
    }

    @Test
    public void aUserAddedFromTheListIsListedOnReturn() throws Exception {
        String me = logIn("adder");
        bind(me, "D0B1C2D3E421");
        DeviceDetailActivity detail = details("D0B1C2D3E421");
        click(detail, R.id.cotrol_device_guanlian);
        // Built through a controller, not the start helper, so the same screen can be paused and
        // resumed afterwards.
        org.robolectric.android.controller.ActivityController<DeviceConnectUserActivity> screen =
                org.robolectric.Robolectric.buildActivity(DeviceConnectUserActivity.class, nextStarted(detail)).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.user_list);
        click(screen.get(), R.id.btnBindDevice);
        assertEquals(UserAddActivity.class.getName(), nextStarted(screen.get()).getComponent().getClassName());
        // The user is saved directly on the server as the add screen would, and the pause and
        // resume that follow make the picker reload its list to one entry.
        post("user/saveUser", "guardian_id", me, "nickname", "Grandpa"); // saved there
        screen.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
