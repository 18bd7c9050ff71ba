/*
 * Scanning a sensor's QR code from the More tab, with camera permission granted, has three
 * outcomes. If the sensor belongs to another account's monitored user, GuanzhuAty opens and
 * following works only when that user's nickname is typed exactly. If the sensor has no user,
 * device binding opens with the MAC already split into its fields. A code that is no sensor, or a
 * sensor already bound to the account, only shows a toast. scanOnTheMoreTab logs in and scans, and
 * deviceId adds a device on the backend and returns its id.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;
import com.garsatix.ibreezee.data.MApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A sensor's QR code scanned on the More tab leads to following its user, or to binding it when it has none. */
public class GuanzhuAtyTest extends UsersTestBase {

    /**
     * The camera permission is granted before the scan is started, so the scan action is not
     * stopped by a permission request.
     */
    private static MainActivity scanOnTheMoreTab(String username, String code) throws Exception {
        logIn(username);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rsaoyisao);
        scan(main, code);
        return main;
    }

    /**
     * Adds the MAC for the given guardian and returns the id from the response's device object,
     * for requests that need it.
     */
    private static String deviceId(String guardianId, String mac) throws Exception {
        return post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", mac)
                .getJSONObject("device").getString("device_id");
    }

    @Test
    public void aSensorWhoseUserIsSomeoneElsesLeadsToFollowingThatUser() throws Exception {
        String lena = account("lena");
        // The other account links a monitored user with this nickname to the sensor, which the
        // scan must then detect.
        post("user/createUserAndRelativeDevice", "guardian_id", lena, "device_id", deviceId(lena, "A0B1C2D3E4F2"),
                "nickname", "Grandpa", "myself", "0");
        MainActivity main = scanOnTheMoreTab("mike", "SN:A0B1C2D3E4F2");
        Intent next = nextStarted(main);
        assertEquals(GuanzhuAty.class.getName(), next.getComponent().getClassName());

        GuanzhuAty follow = start(GuanzhuAty.class, next);
        type(follow, R.id.regist_edit_username, "grandpa");
        click(follow, R.id.regist_btn);
        // Lowercase "grandpa" is refused, so the nickname must match in case as well.
        assertEquals(follow.getString(R.string.regist_username_error), ShadowToast.getTextOfLatestToast());
        type(follow, R.id.regist_edit_username, "Grandpa");
        click(follow, R.id.regist_btn);
        waitUntil(follow::isFinishing);
        // After following, the scanning account's first concern entry must carry the followed
        // user's nickname.
        assertEquals("Grandpa", post("user/getUserManager", "guardian_id", MApplication.getGuardian().getGuardian_id())
                .getJSONArray("concernUserList").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void aSensorWithoutAUserOpensBindingWithItsMacFilledIn() throws Exception {
        MainActivity main = scanOnTheMoreTab("nina", "SN:A0B1C2D3E4F2");
        Intent next = nextStarted(main);
        assertEquals(DeviceBindActivity.class.getName(), next.getComponent().getClassName());

        DeviceBindActivity bind = start(DeviceBindActivity.class, next);
        // The binding page gets the MAC from the scan; the sixth field holds its last two
        // characters, "F2".
        assertEquals("F2", ((TextView) bind.findViewById(R.id.mac_index6)).getText().toString());
        click(bind, R.id.btnBind);
        waitUntil(bind::isFinishing);
        // Tapping bind adds the scanned MAC to the current account's device list.
        assertEquals("A0B1C2D3E4F2", post("device/getDeviceManager", "guardian_id", MApplication.getGuardian().getGuardian_id())
                .getJSONArray("device_list").getJSONObject(0).getString("device_mac"));
    }

    @Test
    public void aCodeThatIsNoSensorOrASensorAlreadyMineOpensNothing() throws Exception {
        MainActivity main = scanOnTheMoreTab("olga", "NOT-A-SENSOR");
        waitUntil(() -> "This code is not a sensor".equals(ShadowToast.getTextOfLatestToast()));

        // Adding the same MAC to the current account first turns the second scan into the
        // already-bound case.
        deviceId(MApplication.getGuardian().getGuardian_id(), "A0B1C2D3E4F2");
        click(main, R.id.rsaoyisao);
        scan(main, "SN:A0B1C2D3E4F2");
        waitUntil(() -> "This sensor is already bound to your account".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the unknown code nor the already-bound sensor may start an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
