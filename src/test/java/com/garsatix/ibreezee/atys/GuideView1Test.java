/*
 * Exercises the binding step of the first-login guide. bindingPage logs in for the first time and
 * goes from the guide to this page. bind types a MAC into six two-character fields and taps next,
 * and myDevices reads the account's devices back from the backend. The tests check which screen
 * follows a bound sensor: WiFi setup, straight to assignment, or Bluetooth setup after turning the
 * adapter on. They also check that malformed input binds nothing, and that a sensor owned by
 * another account offers to dial its owner.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/** Bind the first sensor by its MAC or QR code, then go on by the sensor's device_config. */
public class GuideView1Test extends DevicesTestBase {

    /**
     * Field ids in MAC order: bind writes the i-th pair of characters into FIELDS[i].
     */
    private static final int[] FIELDS = {R.id.mac_index1, R.id.mac_index2, R.id.mac_index3, R.id.mac_index4,
            R.id.mac_index5, R.id.mac_index6};

    /** Logs in for the first time and goes from the guide to the binding page. */
    static GuideView1 bindingPage(String username) throws Exception {
        GuideView guide = start(GuideView.class, firstLogIn(username));
        click(guide, R.id.guide4_btn);
        return start(GuideView1.class, nextStarted(guide));
    }

    /** Types the MAC two characters a field, then taps "next". */
    static void bind(GuideView1 page, String mac) {
        for (int i = 0; i < 6; i++) {
            // Clamping both ends to the length keeps substring from throwing on short MACs: with
            // 11 characters, i = 5 gives substring(10, 11), the single character "F", and any
            // field past the end gets an empty string.
            type(page, FIELDS[i], mac.substring(Math.min(2 * i, mac.length()), Math.min(2 * i + 2, mac.length())));
        }
        click(page, R.id.guide5_btn);
    }

    private static JSONArray myDevices() throws Exception {
        return post("device/getDeviceManager", "guardian_id", MApplication.getGuardian().getGuardian_id())
                .getJSONArray("device_list");
    }

    @Test
    public void aTypedMacBindsAndAWifiSensorGoesOnToWifiSetup() throws Exception {
        GuideView1 page = bindingPage("carol");
        bind(page, "A0B1C2D3E4F1");
        Intent next = nextStarted(page);
        assertEquals(WifiDeviceConfigActivity1.class.getName(), next.getComponent().getClassName());
        // The WiFi setup intent must carry the tag "guideview" and the typed MAC.
        assertEquals("guideview", next.getStringExtra("tag"));
        assertEquals("A0B1C2D3E4F1", next.getStringExtra("mac"));
        // For this path the new device's id is kept in GuideView1's static device_id field and
        // must match the backend's record.
        assertEquals(myDevices().getJSONObject(0).getString("device_id"), GuideView1.device_id);
    }

    @Test
    public void aScannedCodeBindsAndAGprsSensorGoesStraightToAssignment() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GuideView1 page = bindingPage("dave");
        click(page, R.id.click_saomiao);
        scan(page, "SN:A0B1C2D3E4F2");
        // The scanned code fills the MAC fields, shown by the last field reading F2, before next
        // is tapped.
        assertEquals("F2", ((TextView) page.findViewById(R.id.mac_index6)).getText().toString());
        click(page, R.id.guide5_btn);
        Intent next = nextStarted(page);
        assertEquals(GuideView3.class.getName(), next.getComponent().getClassName());
        // On the assignment path the device id travels as an intent extra instead.
        assertEquals(myDevices().getJSONObject(0).getString("device_id"), next.getStringExtra("device_id"));
    }

    @Test
    public void aBluetoothSensorTurnsBluetoothOnAndThenGoesToSetup() throws Exception {
        // Bluetooth starts off so the test can see the page turn it on.
        bluetooth(false);
        GuideView1 page = bindingPage("erin");
        bind(page, "A0B1C2D3E4F0");
        Intent next = nextStarted(page);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(WifiDeviceConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A0B1C2D3E4F0", next.getStringExtra("mac"));
        // The blueName extra must equal the simulated sensor's BLE name, so setup can find it.
        assertEquals(BedSensor.of("A0B1C2D3E4F0").bleName(), next.getStringExtra("blueName"));

        // The phone joins a network before setup so there is an SSID for setup to pass to the
        // sensor.
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:13");
        WifiDeviceConfigActivity setup = start(WifiDeviceConfigActivity.class, next);
        // setUp drives the setup screen through; the simulated sensor must then hold the network's
        // SSID, and setup moves on to assignment.
        WifiDeviceConfigActivityTest.setUp(setup);
        assertEquals("HomeNet", BedSensor.of("A0B1C2D3E4F0").ssid());
        assertEquals(GuideView3.class.getName(), nextStarted(setup).getComponent().getClassName());
    }

    @Test
    public void aMacOfTheWrongLengthOrAShortCodeBindsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GuideView1 page = bindingPage("frank");
        // Eleven characters is the wrong length, so the MAC is refused with the length toast.
        bind(page, "A0B1C2D3E4F");
        assertEquals(page.getString(R.string.guideview1_devicename_error), ShadowToast.getTextOfLatestToast());
        click(page, R.id.click_saomiao);
        // An eight-character code is too short and gets its own message, and no device is added
        // either way.
        scan(page, "A0B1C2D3");
        assertEquals(page.getString(R.string.device_name_err), ShadowToast.getTextOfLatestToast());
        assertEquals(0, myDevices().length());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aSensorOfAnotherAccountOffersToDialItsOwnerAndOneAlreadyMineGoesOn() throws Exception {
        registerPhone("gina", "13900000001");
        // The owner logs in through the API to get a guardian id, and the registered phone is the
        // number the dial intent must carry.
        String gina = post("api/login", "username", "gina", "verifycode", "secret1").getJSONObject("guardian").getString("guardian_id");
        post("device/batchAddDevice", "guardian_id", gina, "device_mac", "A0B1C2D3E4F3");

        GuideView1 page = bindingPage("hank");
        bind(page, "A0B1C2D3E4F3");
        // The owner popup appears only after an asynchronous check with the backend, so the test
        // waits for it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the popup opens the dialer with the owner's phone, and the sensor stays
        // unbound for this account.
        popup.getContentView().findViewById(R.id.queding).performClick();
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        assertEquals(0, myDevices().length());

        // Adding a device to the current account first tests the already-mine case, which still
        // goes on to WiFi setup.
        post("device/batchAddDevice", "guardian_id", MApplication.getGuardian().getGuardian_id(), "device_mac", "A0B1C2D3E4F1");
        bind(page, "A0B1C2D3E4F1");
        assertEquals(WifiDeviceConfigActivity1.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
