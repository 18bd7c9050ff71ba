/*
 * Lets an account's sub-user be given one of the account's sensors. Alice gets a sub-user Bob and
 * registers a sensor through the backend. Bob's details screen then opens the sensor chooser,
 * whose single row first shows the label for a sensor nobody uses. Tapping the row relates the
 * sensor to Bob, and the test then checks the row's owner, the server's user list and the static
 * UserDetailsAtivity.deviceMac.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** From a user's details, pick one of my sensors for that user. */
public class ChooseDeviceBindAtyTest extends UsersTestBase {

    private static final String MAC = "A1B2C3D4E5F1";

    @Test
    public void theTappedSensorIsRelatedToTheUser() throws Exception {
        String alice = logIn("alice");
        addUser(alice, "Bob");
        post("device/batchAddDevice", "guardian_id", alice, "device_mac", MAC);
        UserDetailsAtivity details = openMyUser();
        click(details, R.id.rl_device);
        ChooseDeviceBindAty choose = Robolectric.buildActivity(ChooseDeviceBindAty.class, nextStarted(details)).setup().get();
        // The list is filled from the server after the screen opens, so the test waits for its one
        // row.
        final ListView list = (ListView) choose.findViewById(R.id.device_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(choose.getString(R.string.devicelistaty_no_config), owner(list));

        // Position 0 is the only row, since only one sensor was registered.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return owner(list).equals("Bob");
            }
        });
        // Index 0 relies on Bob being Alice's only sub-user.
        assertEquals(MAC, post("user/getUserManager", "guardian_id", alice).getJSONArray("subUserList").getJSONObject(0)
                .getJSONObject("device").getString("device_mac"));
        assertEquals(MAC, UserDetailsAtivity.deviceMac);
    }

    /**
     * Builds a new view for row 0 on each call, so the text reflects the adapter's current data
     * rather than an earlier view.
     */
    private static String owner(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.device_list_username)).getText().toString();
    }
}
