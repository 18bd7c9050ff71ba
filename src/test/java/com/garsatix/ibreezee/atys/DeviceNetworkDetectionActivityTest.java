package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.garsatix.ibreezee.LiveTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.utils.UIUtils;

import org.junit.Test;

import sensor.BedSensor;

public class DeviceNetworkDetectionActivityTest extends LiveTestBase {

    /**
     * "Device not connected" on the home tab opens the network check for that device (Bluetooth on): phone
     * online, Bluetooth on, the device found nearby, its network offline. With Bluetooth off the tap opens the system's
     * Bluetooth settings instead.
     */
    @Test
    public void deviceNotConnectedOpensTheNetworkCheck() throws Exception {
        String mac = "A1B2C3D4E5F1"; // Wi-Fi, bound but not online
        BedSensor sensor = BedSensor.of(mac); // switched on beside the phone
        SleepUnpack.isWifiConnected = false; // no Wi-Fi set-up reported in this process
        SleepUnpack.isServerConnected = false;
        MainActivity main = loggedInWithSensor(mac, false);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_noconn_device);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(main, R.id.tvMainAtyStatus);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted(main).getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(main, R.id.tvMainAtyStatus);
        Intent next = nextStarted(main);
        assertEquals(sensor.bleName(), next.getStringExtra("blueName"));
        DeviceNetworkDetectionActivity check = start(DeviceNetworkDetectionActivity.class, next);
        assertEquals(sensor.bleName(), text(check, R.id.tv_device_name));
        assertEquals(UIUtils.getString(R.string.detection_net_ok), text(check, R.id.tv_phone_net));
        assertEquals(UIUtils.getString(R.string.detection_blue_ok), text(check, R.id.tv_blue_state));
        assertEquals(UIUtils.getString(R.string.device_no_net), text(check, R.id.tv_device_net));
        waitForText(check, R.id.tv_device_scan, R.string.detection_device_found);
    }
}
