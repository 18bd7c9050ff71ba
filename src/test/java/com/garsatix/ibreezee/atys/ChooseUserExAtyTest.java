/*
 * Tests the user and device chooser reached from the home tab with live data running. The first
 * test builds sharing through backend calls: Bob's sensor and his user Grandpa, a friendship with
 * Alice, and a share of Grandpa to Alice. Alice then finds Grandpa through the chooser's search,
 * and the home tab shows his name and readings. After Bob stops sharing, a notice popup appears.
 * The second test picks Alice's second sensor in the chooser's device tab. pause waits about two
 * seconds of wall-clock time, because the app drops a reconnection too soon after the last one.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsatix.ibreezee.LiveTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import sensor.BedSensor;

public class ChooseUserExAtyTest extends LiveTestBase {

    /**
     * Users: Alice finds Grandpa, whom her friend Bob shares with her, with the chooser's search; the home tab
     * shows Grandpa's live data, until Bob stops sharing him: then it says so.
     */
    @Test
    public void sharedUserChosenUntilTheSharingEnds() throws Exception {
        String mac = "A1B2C3D4E5F6"; // Wi-Fi
        String bob = account("bob");
        // The device_id from this answer is what the user creation below relates Grandpa to.
        String device = post("device/batchAddDevice", "guardian_id", bob, "device_mac", mac)
                .getJSONObject("device").getString("device_id");
        String grandpa = post("user/createUserAndRelativeDevice", "guardian_id", bob, "device_id", device,
                "myself", "0", "nickname", "Grandpa").getJSONObject("user").getString("user_id");
        // Marks the sensor online on the test backend, so live readings can flow.
        BackendServer.deviceOnline(mac);
        String alice = account("alice");
        // Bob asks Alice to be friends, and she answers the request, before he shares a user with
        // her.
        post("friend/applyFriend", "guardian_id", bob, "param", "alice");
        post("friend/processFriend", "guardian_id", alice, "friend_guardian_id", bob, "status", "0", "username", "bob");
        // The share param joins the user id and the friend's id with "@", e.g. "17@42".
        post("user/shareSubUserToFriendAuth", "guardian_id", bob, "param", grandpa + "@" + alice);

        final MainActivity main = logInLive("alice");
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_norelate); // nobody of her own
        pause(); // the app drops a reconnection that comes within 2 s of the last
        click(main, R.id.anLlBack);
        ChooseUserExAty chooser = start(ChooseUserExAty.class, nextStarted(main));
        // The shared-users header must show "1" before the search is opened.
        waitForRow(chooser, R.id.shared_user_head, "1"); // one user shared with her
        click(chooser, R.id.rl_search);
        Intent search = nextStarted(chooser);
        // The search screen is launched with state 3.
        assertEquals(3, search.getIntExtra("state", 0));
        FriendMacSearchActivity searching = start(FriendMacSearchActivity.class, search);
        type(searching, R.id.etInfo, "grand");
        ListView list = (ListView) searching.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Picking in the search also finishes the chooser beneath it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(chooser.isFinishing());
        // waitLive keeps live updates flowing while it polls the back label for the chosen name.
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.anTvBack).equals("Grandpa");
            }
        });
        // After the name, Bob's sensor's readings must reach Alice's home tab.
        waitForReading(main, BedSensor.of(mac));

        // Uses the same "user@friend" param to end the share.
        post("user/unshareSubUserToFriend", "guardian_id", bob, "param", grandpa + "@" + alice);
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The notice counts only once a popup is showing whose content holds the noshow
                // view.
                PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return notice != null && notice.isShowing() && notice.getContentView().findViewById(R.id.noshow) != null;
            }
        });
    }

    /** Devices: in the chooser's device tab Alice picks her second sensor; the home tab then follows it. */
    @Test
    public void deviceChosenIsShown() throws Exception {
        String second = "A1B2C3D4E5FB"; // Wi-Fi, bound to Alice's account, nobody's
        MainActivity main = loggedInWithSensor("A1B2C3D4E5F1", true);
        // The second sensor is added after login, so the chooser lists it next to the first one.
        post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", second);
        BackendServer.deviceOnline(second);
        // Any of the three statuses shows that live data for the first sensor is running before
        // the chooser opens.
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_working, R.string.realtimefragment_outworking,
                R.string.expandablelistadapter_move);
        pause();
        click(main, R.id.anLlBack);
        ChooseUserExAty chooser = start(ChooseUserExAty.class, nextStarted(main));
        // The device tab is reached by its title text; 0 here stands for no view id.
        clickRow(chooser, 0, UIUtils.getString(R.string.ChooseUserAty_titleB)); // the device tab
        clickRow(chooser, R.id.device, second);
        assertTrue(chooser.isFinishing());
        // The static MainActivity.device holds the chosen mac, and the back label shows it too.
        assertEquals(second, MainActivity.device);
        assertEquals(second, text(main, R.id.anTvBack));
        waitForReading(main, BedSensor.of(second));
    }

    /** About two seconds pass, as when someone reads the screen. */
    private static void pause() throws Exception {
        // Adds 100 ms over the app's 2 s window, and waitLive keeps live processing running while
        // the time passes.
        final long end = System.currentTimeMillis() + 2100;
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }
}
