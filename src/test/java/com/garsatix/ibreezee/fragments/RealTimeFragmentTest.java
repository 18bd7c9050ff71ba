package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.PointF;
import android.media.SoundPool;
import android.support.v4.app.Fragment;

import com.garsatix.ibreezee.LiveTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.ChooseUserExAty;
import com.garsatix.ibreezee.data.sleep.SleepData;
import com.garsatix.ibreezee.net.ISocketResponse;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.RealTimeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import backend.BackendServer;

import sensor.BedSensor;

public class RealTimeFragmentTest extends LiveTestBase {

    /** A Wi-Fi sensor's live heart rate, breathing rate, bed status and heart wave reach the home tab. */
    @Test
    public void wifiSensorLiveDataShows() throws Exception {
        String mac = "A1B2C3D4E5F1"; // device_config 2, Wi-Fi
        MainActivity main = loggedInWithSensor(mac, true);
        waitForReading(main, BedSensor.of(mac));
        pass(1500); // the heart wave as drawn meanwhile
        List<PointF> wave = new ArrayList<>(((RealTimeView) main.findViewById(R.id.hrRealWave)).mValues);
        wave.addAll(((RealTimeView) main.findViewById(R.id.hrRealWave)).mValues2);
        float min = 4096, max = 0;
        for (PointF p : wave) {
            min = Math.min(min, p.y);
            max = Math.max(max, p.y);
        }
        boolean heartRate = !text(main, R.id.hr).equals("--");
        assertEquals("heart wave " + min + ".." + max, heartRate, max - min > 100); // it beats while a heart rate shows
    }

    /** The user switches to another sensor while the drawing thread reads a frame; the heart wave goes on. */
    @Test
    public void heartWaveGoesOnAfterASwitch() throws Exception {
        String second = "A1B2C3D4E5FB";
        MainActivity main = loggedInWithSensor("A1B2C3D4E5F1", true);
        post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", second);
        waitForReading(main, BedSensor.of("A1B2C3D4E5F1"));
        CountDownLatch reading = new CountDownLatch(1), switched = new CountDownLatch(1);
        SleepData frame = new SleepData() {
            @Override
            public int getHr() { // the drawing thread stays within this frame until the switch drops it
                if (Thread.currentThread() instanceof RealTimeFragment.DrawWaveThread && reading.getCount() > 0) {
                    reading.countDown();
                    while (RealTimeFragment.sleepData != null && switched.getCount() > 0 && !Thread.currentThread().isInterrupted()) {
                        Thread.yield();
                    }
                }
                return super.getHr();
            }
        };
        frame.setHr(64);
        while (!reading.await(50, TimeUnit.MILLISECONDS)) RealTimeFragment.sleepData = frame; // a new frame may replace it
        click(main, R.id.anLlBack);
        ChooseUserExAty chooser = start(ChooseUserExAty.class, nextStarted(main));
        clickRow(chooser, 0, UIUtils.getString(R.string.ChooseUserAty_titleB)); // the device tab
        clickRow(chooser, R.id.device, second);
        switched.countDown();
        String wave = wave(main);
        pass(500);
        assertNotEquals(wave, wave(main));
    }

    private static String wave(MainActivity main) {
        RealTimeView view = (RealTimeView) main.findViewById(R.id.hrRealWave);
        return view.mValues + " " + view.mValues2;
    }

    /**
     * A BLE-only sensor (device_config 5): the app turns Bluetooth on, finds the sensor by its name, connects,
     * writes the start command and shows what the sensor notifies.
     */
    @Test
    public void bleOnlySensorLiveDataShows() throws Exception {
        String mac = "0B1E0B1E0B13"; // device_config 5, BLE only
        BedSensor sensor = BedSensor.of(mac); // switched on beside the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = loggedInWithSensor(mac, false);
        waitForReading(main, sensor);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(RealTimeFragment.sleepData.getSignalIndex() > 0); // only the sensor's BLE frame carries it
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
        waitForReading(main, BedSensor.of(mac));
    }

    /** The heartbeat sound switched on in settings plays while live data shows on the home tab, only there. */
    @Test
    public void heartbeatSoundPlaysWithLiveDataOnTheHomeTab() throws Exception {
        String mac = "A1B2C3D4E5FB"; // Wi-Fi
        final MainActivity main = loggedInWithSensor(mac, true);
        waitForReading(main, BedSensor.of(mac));
        click(main, R.id.tabMore);
        click(main, R.id.toggleButton); // on, while the settings tab shows
        Fragment settings = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) settings = f;
        }
        Field field = SettingFragment.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        final ShadowSoundPool sound = shadowOf((SoundPool) field.get(settings));
        pass(2500);
        assertFalse(sound.wasResourcePlayed(R.raw.heartvoiceo));
        click(main, R.id.tabHome);
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sound.wasResourcePlayed(R.raw.heartvoiceo);
            }
        });
        click(main, R.id.tabMore);
        click(main, R.id.toggleButton); // off
        click(main, R.id.tabHome);
        sound.clearPlayed();
        pass(2500);
        assertFalse(sound.wasResourcePlayed(R.raw.heartvoiceo));
    }

    /**
     * The rules frames are shown by, handed over as the socket does: HR and RR in bed, a breathing pause, body
     * movement keeping the last numbers, 255 (top bit kept) off bed, the short frame, and the JSON frames.
     */
    @Test
    public void frameRules() throws Exception {
        logIn("alice"); // no network broadcast, and the clock stays: the app opens no socket of its own
        MainActivity main = startMain(null);
        ISocketResponse socket = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RealTimeFragment) {
                Field field = RealTimeFragment.class.getDeclaredField("socketListener");
                field.setAccessible(true);
                socket = (ISocketResponse) field.get(f);
            }
        }
        feed(socket, frame(0, 64, 15, 0, 3));
        assertShown(main, "64", "15", R.string.realtimefragment_working);
        feed(socket, frame(0, 66, 0, 5, 3));
        assertShown(main, "66", UIUtils.getString(R.string.rrstop_like), R.string.realtimefragment_working);
        feed(socket, frame(0, 90, 20, 3, 3));
        assertShown(main, "66", UIUtils.getString(R.string.rrstop_like), R.string.expandablelistadapter_move);
        feed(socket, frame(3, 255, 255, 0, 1));
        assertShown(main, "--", "--", R.string.realtimefragment_outworking);
        // the short frame (type 1): flags at [3], no time, shown at once
        feed(socket, new byte[]{(byte) 0xFA, 0x01, 0x0A, 0x00, 0x00, 70, 16, (byte) (12 << 3), 0x00, 3});
        assertShown(main, "70", "16", R.string.realtimefragment_working);
        feed(socket, "{\"code\":\"102\"}".getBytes());
        assertEquals(UIUtils.getString(R.string.myprint_no_device), text(main, R.id.tvMainAtyStatus));
        feed(socket, "{\"code\":\"001\",\"data\":{\"ts\":[800],\"s\":1}}".getBytes()); // a beat every 800 ms, shown within the 4 s that the packet spans
        for (int i = 0; i < 100 && !text(main, R.id.hr).equals("75"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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

    private static void feed(ISocketResponse socket, byte[] data) {
        socket.onSocketResponse(new String(data));
        socket.onSocketResponse(data);
        ShadowLooper.idleMainLooper();
    }

    private static void assertShown(MainActivity main, String hr, String rr, int status) {
        assertEquals(hr, text(main, R.id.hr));
        assertEquals(rr, text(main, R.id.rr));
        assertEquals(UIUtils.getString(status), text(main, R.id.tvMainAtyStatus));
    }

    /** Lets this much time pass, for the app and its clock. */
    private static void pass(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }
}
