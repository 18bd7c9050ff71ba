package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.Fragment;

import com.garsatix.ibreezee.LiveTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.utils.UIUtils;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import sensor.BedSensor;
import sensor.Reading;

public class RealTimeFragmentTest extends LiveTestBase {

    /** Job #17: a Wi-Fi sensor's live heart rate, breathing rate and bed status reach the home tab over the socket. */
    @Test
    public void wifiSensorLiveDataShows() throws Exception {
        String mac = "A1B2C3D4E5F1"; // device_config 2, Wi-Fi
        MainActivity main = loggedInWithSensor(mac, true);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_working, R.string.realtimefragment_outworking,
                R.string.expandablelistadapter_move);
        assertShowsReading(main, BedSensor.of(mac));
    }

    /**
     * Job #18: a BLE-only sensor (device_config 5): the app turns Bluetooth on, finds the sensor by its name, connects,
     * writes the start command and shows what the sensor notifies.
     */
    @Test
    public void bleOnlySensorLiveDataShows() throws Exception {
        String mac = "A1B2C3D4E5F3"; // device_config 5, BLE only
        BedSensor sensor = BedSensor.of(mac); // switched on beside the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = loggedInWithSensor(mac, false);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_working, R.string.realtimefragment_outworking,
                R.string.expandablelistadapter_move);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(RealTimeFragment.sleepData.getSignalIndex() > 0); // only the sensor's BLE frame carries it
        assertShowsReading(main, sensor);
    }

    /** The backend's status frames on one connection: sensor not connected, no sensor related, then live data. */
    @Test
    public void statusFramesShowTheirTexts() throws Exception {
        String mac = "A1B2C3D4E5F6"; // Wi-Fi
        MainActivity main = loggedInWithSensor(mac, false);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_noconn_device);
        assertEquals("--", text(main, R.id.hr));
        post("device/unRelateDevice", "guardian_id", guardianId, "param", deviceId + "@" + userId);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_norelate);
        post("device/relateDevice", "guardian_id", guardianId, "param", deviceId + "@" + userId);
        BackendServer.deviceOnline(mac);
        waitForText(main, R.id.tvMainAtyStatus, R.string.realtimefragment_working, R.string.realtimefragment_outworking,
                R.string.expandablelistadapter_move);
    }

    /**
     * The rules frames are shown by, handed over as the socket does: HR and RR in bed, a breathing pause, body
     * movement keeping the last numbers, 255 (top bit kept) off bed, the short frame, and the JSON frames.
     */
    @Test
    public void frameRules() throws Exception {
        logIn("alice"); // no network broadcast, and the clock stays: the app opens no socket of its own
        MainActivity main = start(MainActivity.class);
        ISocketResponse socket = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RealTimeFragment) {
                Field field = RealTimeFragment.class.getDeclaredField("socketListener");
                field.setAccessible(true);
                socket = (ISocketResponse) field.get(f);
            }
        }
        feed(main, socket, frame(0, 64, 15, 0, 3));
        assertShown(main, "64", "15", R.string.realtimefragment_working);
        feed(main, socket, frame(0, 66, 0, 5, 3));
        assertShown(main, "66", UIUtils.getString(R.string.rrstop_like), R.string.realtimefragment_working);
        feed(main, socket, frame(0, 90, 20, 3, 3));
        assertShown(main, "66", UIUtils.getString(R.string.rrstop_like), R.string.expandablelistadapter_move);
        feed(main, socket, frame(3, 255, 255, 0, 1));
        assertShown(main, "--", "--", R.string.realtimefragment_outworking);
        // the short frame (type 1): flags at [3], no time, shown at once
        feed(main, socket, new byte[]{(byte) 0xFA, 0x01, 0x0A, 0x00, 0x00, 70, 16, (byte) (12 << 3), 0x00, 3});
        assertShown(main, "70", "16", R.string.realtimefragment_working);
        feed(main, socket, "{\"code\":\"102\"}".getBytes());
        assertEquals(UIUtils.getString(R.string.myprint_no_device), text(main, R.id.tvMainAtyStatus));
        feed(main, socket, "{\"code\":\"001\",\"data\":{\"ts\":[800],\"s\":1}}".getBytes());
        for (int i = 0; i < 100 && !text(main, R.id.hr).equals("75"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertShown(main, "75", "16", R.string.realtimefragment_working);
    }

    private int second;

    /** A data frame (type 2) of the next second: flags, HR, RR, event, status. */
    private byte[] frame(int flags, int hr, int rr, int event, int status) {
        second++;
        return new byte[]{(byte) 0xFA, 0x02, 0x11, 0x00, (byte) flags, (byte) hr, (byte) rr, (byte) (12 << 3), 0x00,
                (byte) (event << 3 | status), 18, 26, 1, 1, 0, 0, (byte) second};
    }

    private static void feed(MainActivity main, ISocketResponse socket, byte[] data) {
        socket.onSocketResponse(new String(data));
        socket.onSocketResponse(data);
        ShadowLooper.idleMainLooper();
    }

    private static void assertShown(MainActivity main, String hr, String rr, int status) {
        assertEquals(hr, text(main, R.id.hr));
        assertEquals(rr, text(main, R.id.rr));
        assertEquals(UIUtils.getString(status), text(main, R.id.tvMainAtyStatus));
    }

    /** The home tab shows one of the sensor's readings of the last seconds. */
    static void assertShowsReading(MainActivity main, BedSensor sensor) {
        String hr = text(main, R.id.hr), rr = text(main, R.id.rr), status = text(main, R.id.tvMainAtyStatus);
        boolean found = false;
        for (long t = System.currentTimeMillis(); t > System.currentTimeMillis() - 5000; t -= 1000) {
            Reading r = sensor.readingAt(t);
            if (!r.inBed) {
                found |= hr.equals("--") && status.equals(UIUtils.getString(R.string.realtimefragment_outworking));
            } else if (r.move >= 6) {
                found |= status.equals(UIUtils.getString(R.string.expandablelistadapter_move));
            } else {
                found |= hr.equals("" + r.hr) && status.equals(UIUtils.getString(R.string.realtimefragment_working))
                        && rr.equals(r.rr == 0 ? UIUtils.getString(R.string.rrstop_like) : "" + r.rr);
            }
        }
        assertTrue(hr + " " + rr + " " + status, found);
    }
}
