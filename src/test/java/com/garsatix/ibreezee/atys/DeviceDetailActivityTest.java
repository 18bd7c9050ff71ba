/*
 * Exercises the sensor detail screen: unbinding with confirmation, a refused unbind, and which
 * route the Wi-Fi setup button takes for each sensor type. Each screen is opened from a detail
 * intent holding the MAC, the bound device id and a sensor type number, and the screen branches on
 * that type. Results are read from toasts, local broadcasts, the next started intent and the
 * backend's device list.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Unbind a sensor; the Wi-Fi setup button by sensor type (the ways into Bluetooth and EspTouch setup). */
public class DeviceDetailActivityTest extends DevicesTestBase {

    private static String devices(String me) throws Exception {
        return post("device/getDeviceManager", "guardian_id", me, "appAccount", "1").getJSONArray("device_list").toString();
    }

    @Test
    public void unbindingRemovesTheSensorAndTellsTheApp() throws Exception {
        String me = logIn("unbinder");
        String id = bind(me, "C0B1C2D3E401");
        // With no linked user, the user row shows the "no config" text in place of a nickname.
        final DeviceDetailActivity detail = open(DeviceDetailActivity.class, detailOf("C0B1C2D3E401", id, 2, "", ""));
        assertEquals(detail.getString(R.string.devicelistaty_no_config),
                ((android.widget.TextView) detail.findViewById(R.id.guanlian_user_name)).getText().toString());

        click(detail, R.id.cotrol_device_bind);
        clickInDialog(ShadowAlertDialog.getLatestAlertDialog(), R.id.getup_dialog_yes);
        // The screen closes only after the server confirms the unbind, so finishing is the signal
        // that the request completed.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals(detail.getString(R.string.controldeviceaty_cacle_device), ShadowToast.getTextOfLatestToast());
        Intent told = null;
        // Keeps the last "cancledevice" broadcast, the one that tells the rest of the app which
        // MAC went away; if none was sent, told stays null and the next assertion fails.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("cancledevice".equals(i.getAction())) told = i;
        }
        assertEquals("C0B1C2D3E401", told.getStringExtra("mac"));
        assertEquals("[]", devices(me));
    }

    @Test
    public void anUnbindTheServerRefusesKeepsTheScreen() throws Exception {
        String me = logIn("refused");
        String id = bind(me, "C0B1C2D3E402");
        // Deleting the device on the server first makes the screen's own unbind fail, and the
        // server's message then comes back as the toast.
        post("device/delDevice", "guardian_id", me, "device_id", id); // gone already, from another phone
        final DeviceDetailActivity detail = open(DeviceDetailActivity.class, detailOf("C0B1C2D3E402", id, 3, "", ""));
        click(detail, R.id.cotrol_device_bind);
        clickInDialog(ShadowAlertDialog.getLatestAlertDialog(), R.id.getup_dialog_yes);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This sensor is not bound to your account".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused unbind leaves the screen open so the user still sees the sensor.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void wifiSetupFollowsTheSensorType() throws Exception {
        String me = logIn("types");
        bluetooth(true);
        DeviceDetailActivity bluetoothSensor = open(DeviceDetailActivity.class,
                detailOf("C0B1C2D3E410", bind(me, "C0B1C2D3E410"), 1, "", ""));
        // Type 1 with Bluetooth on asks for confirmation, then opens Bluetooth setup with "1" as
        // the type extra.
        click(bluetoothSensor, R.id.cotrol_device_wifi); // asks first
        clickInDialog(ShadowAlertDialog.getLatestAlertDialog(), R.id.getup_dialog_yes);
        Intent setup = shadowOf(bluetoothSensor).getNextStartedActivity();
        assertEquals(WifiDeviceConfigActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("1", setup.getStringExtra("type"));

        bluetooth(false);
        DeviceDetailActivity bleSetupSensor = open(DeviceDetailActivity.class,
                detailOf("C0B1C2D3E414", bind(me, "C0B1C2D3E414"), 6, "", ""));
        // Type 6 with Bluetooth off only shows a toast and sends the user to the system Bluetooth
        // settings.
        click(bleSetupSensor, R.id.cotrol_device_wifi);
        assertEquals(bleSetupSensor.getString(R.string.please_open_blue), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(bleSetupSensor).getNextStartedActivity().getAction());

        mobileDataOnly();
        DeviceDetailActivity wifiSensor = open(DeviceDetailActivity.class,
                detailOf("C0B1C2D3E411", bind(me, "C0B1C2D3E411"), 2, "", ""));
        // Type 2 needs the phone on Wi-Fi; on mobile data a popup offers the system Wi-Fi settings
        // through its connect button.
        click(wifiSensor, R.id.cotrol_device_wifi); // the phone must be on Wi-Fi first
        popup().findViewById(R.id.go_conn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(wifiSensor).getNextStartedActivity().getAction());

        DeviceDetailActivity gprsSensor = open(DeviceDetailActivity.class,
                detailOf("C0B1C2D3E412", bind(me, "C0B1C2D3E412"), 3, "", ""));
        // Type 3 cannot be configured from here: a toast is shown and no activity is started.
        click(gprsSensor, R.id.cotrol_device_wifi);
        assertEquals(gprsSensor.getString(R.string.gprs_no_config), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(gprsSensor).getNextStartedActivity() == null);
    }
}
