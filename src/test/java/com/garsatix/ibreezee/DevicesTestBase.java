package com.garsatix.ibreezee;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import sensor.BedSensor;

/** Helpers of the device and Wi-Fi setup tests: sensors bound on the backend, the phone's radios, the sensors around. */
public abstract class DevicesTestBase extends AppTestBase {

    /** The account binds the sensor on the backend (device/batchAddDevice); returns its device id. */
    protected static String bind(String guardianId, String mac) throws Exception {
        return post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", mac, "device_type", "0",
                "userOrgCode", "0").getJSONObject("device").getString("device_id");
    }

    /** The phone is on this Wi-Fi network (2.4 GHz, with an address), the only one its scan found. */
    protected static WifiInfo joinWifi(String ssid, String bssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
        shadowOf(info).setFrequency(2437);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(
                org.robolectric.shadows.ShadowScanResult.newInstance(ssid, bssid, "", -40, 2437)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // as the system keeps it: the last network state, handed to every receiver that registers for it
        app.sendStickyBroadcast(new android.content.Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return info;
    }

    /** The phone is on mobile data only. */
    protected static void mobileDataOnly() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /**
     * This sensor is the only one waiting for its Wi-Fi settings: the sensors other tests left unconfigured are put
     * on a network of their own first (the stand-ins hand the settings to every sensor that waits).
     */
    protected static BedSensor onlyWaiting(String mac) {
        BedSensor mine = BedSensor.of(mac);
        for (BedSensor s : BedSensor.all()) {
            if (s != mine && !s.provisioned()) s.provision("elsewhere", "elsewhere1");
        }
        return mine;
    }

    /** The sensor beside the phone, whose own access point the phone can join (sensor.macs, until the test ends). */
    protected static BedSensor besidePhone(String mac) {
        System.setProperty("sensor.macs", mac);
        return BedSensor.of(mac);
    }

    /** Whether the backend's realtime socket streams data for this sensor (it does once the sensor is online). */
    protected static boolean backendSeesOnline(String mac) throws Exception {
        try (Socket s = new Socket("localhost", 10002)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(("{\"userId\":\"-\",\"mac\":\"" + mac + "\",\"t\":\"0\",\"md5\":\"\"}").getBytes("UTF-8"));
            InputStream in = s.getInputStream();
            return in.read() == 0xFA && in.read() == 0x02;
        }
    }

    /** The visible text view under root showing exactly this text, or null. */
    protected static TextView showing(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = showing(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the list row (the child of the list) that shows this text. */
    protected static void clickRow(View root, String text) {
        View v = showing(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** What the device list hands the detail screen for this sensor (DeviceManageActivity's item click). */
    protected static android.content.Intent detailOf(String mac, String deviceId, int config, String userId, String nickname) {
        return new android.content.Intent().putExtra("devicemac", mac).putExtra("deviceNickname", nickname)
                .putExtra("deviceUserid", userId).putExtra("device_id", Integer.parseInt(deviceId))
                .putExtra("device_type", config).putExtra("blueName", BedSensor.of(mac).bleName());
    }

    /** Clicks the view with this id inside the dialog on screen. */
    protected static void clickInDialog(android.app.Dialog dialog, int id) {
        dialog.getWindow().getDecorView().findViewById(id).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Starts the screen and closes it after the test, as leaving it would (screens that set statics reset them then). */
    protected <T extends android.app.Activity> T open(Class<T> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    @org.junit.After
    public void closeOpened() {
        System.clearProperty("sensor.macs");
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }
}
