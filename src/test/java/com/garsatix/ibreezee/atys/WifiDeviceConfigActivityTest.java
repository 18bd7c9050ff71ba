/*
 * Checks the BLE Wi-Fi setup screen, WifiDeviceConfigActivity. The shared setUp helper types the
 * password, starts setup, checks the connecting status, and advances the main looper in 100 ms
 * steps until the screen closes with a configured toast. One test reaches the screen from a bound
 * sensor's detail screen with device config 6 and expects the sensor to get the network and come
 * online. The other names a Bluetooth device that no sensor answers to and checks the timeout.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/** Hand the home Wi-Fi to a Bluetooth sensor over BLE. */
public class WifiDeviceConfigActivityTest extends DevicesTestBase {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the home network's password and starts; returns when the screen has closed. */
    static void setUp(final WifiDeviceConfigActivity setup) throws Exception {
        type(setup, R.id.et_wifi_pwd, "homepass1");
        click(setup, R.id.wifi_next);
        assertEquals(setup.getString(R.string.blue_connectting), text(setup, R.id.status_details));
        // Each poll also advances the main looper by 100 ms of time before checking whether the
        // screen is finishing.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the radio's time goes on
            return setup.isFinishing();
        });
        assertEquals(setup.getString(R.string.guideview2_configed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSensorGetsTheHomeNetworkOverBluetoothAndComesOnline() throws Exception {
        final String mac = "B0B1C2D3E406";
        String id = bind(logIn("blesetup"), mac);
        BedSensor sensor = BedSensor.of(mac);
        bluetooth(true);
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:11");
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, detailOf(mac, id, 6, "", ""));
        click(detail, R.id.cotrol_device_wifi);
        WifiDeviceConfigActivity setup = start(WifiDeviceConfigActivity.class, nextStarted(detail));
        assertEquals("HomeNet", text(setup, R.id.et_wifi_name));
        setUp(setup);
        assertEquals("HomeNet", sensor.ssid());
        waitUntil(() -> backendSeesOnline(mac));
    }

    @Test
    public void aSensorOutOfReachFailsAfterTwelveSeconds() throws Exception {
        bluetooth(true);
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:12");
        WifiDeviceConfigActivity setup = start(WifiDeviceConfigActivity.class,
                new Intent().putExtra("tag", "0").putExtra("blueName", "CTH-ABCD")); // no sensor around answers to it
        type(setup, R.id.et_wifi_pwd, "homepass1");
        click(setup, R.id.wifi_next);
        // At eleven seconds setup is still running, since the button still reads cancel. One more
        // second reaches twelve, and then the status shows the failure and the button its start
        // text again.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(setup.getString(R.string.device_config_cancel), text(setup, R.id.wifi_next));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(setup.getString(R.string.blue_connectting_fail), text(setup, R.id.status_details));
        assertEquals(setup.getString(R.string.choosewifiaty_config), text(setup, R.id.wifi_next));
    }
}
