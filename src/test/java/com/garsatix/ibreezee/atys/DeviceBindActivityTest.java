/*
 * Drives the sensor-binding screen through the device list, fills its six MAC boxes by typing or
 * through a faked QR scan, and checks both the screen it opens next and what the backend then
 * lists for the account. Each test logs in first, so the list helper and server state belong to
 * that account. The last character of the MAC selects the sensor kind: 1 leads to Wi-Fi setup and
 * 0 to Bluetooth setup. Errors are read back from the latest toast, or from the alert dialog that
 * appears after the server answers.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import sensor.BedSensor;

/** Bind a sensor by its MAC, typed or read from its QR code (and the way into Bluetooth setup, for a Bluetooth sensor). */
public class DeviceBindActivityTest extends DevicesTestBase {

    /**
     * The six MAC input boxes in left-to-right order, each taking two characters of the
     * twelve-character MAC.
     */
    private static final int[] FIELDS = {R.id.mac_index1, R.id.mac_index2, R.id.mac_index3, R.id.mac_index4,
            R.id.mac_index5, R.id.mac_index6};

    /**
     * Reaches the bind screen the way a user does: the right-hand title button on the device list
     * launches it, and that intent starts the activity under test.
     */
    private static DeviceBindActivity openBindScreen() throws Exception {
        DeviceManageActivity list = start(DeviceManageActivity.class);
        click(list, R.id.anLlRight);
        return start(DeviceBindActivity.class, nextStarted(list));
    }

    /**
     * Cuts the MAC into two-character slices, one per box, with both ends clamped to the string
     * length so a short MAC never throws. For example, "A0B1C2D3E" gives "A0","B1","C2","D3","E"
     * and then "" for the sixth box, because substring(9,9) is empty.
     */
    private static void typeMac(Activity bind, String mac) {
        for (int i = 0; i < FIELDS.length; i++) {
            type(bind, FIELDS[i], mac.substring(Math.min(2 * i, mac.length()), Math.min(2 * i + 2, mac.length())));
        }
    }

    /**
     * Returns the account's bound sensors as JSON text, so a bind can be checked with contains()
     * and an empty account shows as "[]".
     */
    private static String deviceList(String guardianId) throws Exception {
        return post("device/getDeviceManager", "guardian_id", guardianId, "appAccount", "1")
                .getJSONArray("device_list").toString();
    }

    @Test
    public void typedMacIsBoundAndAWifiSensorGoesOnToItsWifiSetup() throws Exception {
        String me = logIn("binder");
        DeviceBindActivity bind = openBindScreen();
        typeMac(bind, "A0B1C2D3E401"); // last digit 1: a Wi-Fi sensor (device_config 2)
        click(bind, R.id.btnBind);

        // The bind succeeds only after the server accepts it, so the next started intent proves
        // both the bind and the Wi-Fi route; "type" carries the sensor kind as a string.
        Intent next = nextStarted(bind);
        assertEquals(WifiDeviceConfigActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        assertTrue(deviceList(me).contains("A0B1C2D3E401"));
    }

    @Test
    public void qrCodeFillsTheFieldsFromItsLastTwelveCharacters() throws Exception {
        logIn("scanner");
        DeviceBindActivity bind = openBindScreen();
        // Camera permission is granted first so the scan button goes on to the scanner instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(bind, R.id.im_scan);
        // Only the last twelve characters count, so the "SN:" prefix is dropped and "A0B1C2D3E4F5"
        // fills the boxes from "A0" through "F5".
        scan(bind, "SN:A0B1C2D3E4F5");
        assertEquals("A0", ((TextView) bind.findViewById(R.id.mac_index1)).getText().toString());
        assertEquals("F5", ((TextView) bind.findViewById(R.id.mac_index6)).getText().toString());

        click(bind, R.id.im_scan);
        // Five characters are fewer than a MAC needs, so the scan is rejected with a toast.
        scan(bind, "12345");
        assertEquals(bind.getString(R.string.device_name_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompleteOrTakenMacsAreRefused() throws Exception {
        // a sensor bound to another account, whose owner can be called
        post("api/getVerifyCode", "phone", "13800000001", "tag", "register");
        // The owner registers with a phone number so the taken-MAC dialog has a number to dial;
        // the verification code is read back from the backend.
        post("api/register", "username", "owner", "phone", "13800000001",
                "password", "9de9aa791dbd268d501b119870872ffe", // MD5 of "x"
                "verifycode", BackendServer.verifyCode("13800000001"));
        bind(post("api/login", "username", "owner", "verifycode", "x").getJSONObject("guardian").getString("guardian_id"),
                "A0B1C2D3E402");
        String me = logIn("second");
        DeviceBindActivity bind = openBindScreen();

        // Nine characters leave the last box empty, and the screen refuses this locally with a
        // toast.
        typeMac(bind, "A0B1C2D3E");
        click(bind, R.id.btnBind);
        assertEquals(bind.getString(R.string.guideview1_devicename_error), ShadowToast.getTextOfLatestToast());

        typeMac(bind, "A0B1C2D3E402");
        click(bind, R.id.btnBind);
        // The taken-MAC warning appears only after the server replies, so the test polls until a
        // dialog exists.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the warning dials the owner's registered number, and the second account still
        // has no sensors.
        warn.getWindow().getDecorView().findViewById(R.id.getup_dialog_yes).performClick();
        Intent dial = shadowOf(bind).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getData().toString());
        assertEquals("[]", deviceList(me));
    }

    @Test
    public void bluetoothSensorWithBluetoothOffTurnsItOnThenOpensTheSetup() throws Exception {
        logIn("bluetooth");
        // Bluetooth is off before the screen opens, so the bind must switch the adapter on itself
        // before handing the sensor's BLE name to the setup screen.
        bluetooth(false);
        DeviceBindActivity bind = openBindScreen();
        typeMac(bind, "A0B1C2D3E400"); // last digit 0: a Bluetooth sensor (device_config 1)
        click(bind, R.id.btnBind);

        Intent next = nextStarted(bind);
        assertEquals(WifiDeviceConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BedSensor.of("A0B1C2D3E400").bleName(), next.getStringExtra("blueName"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
