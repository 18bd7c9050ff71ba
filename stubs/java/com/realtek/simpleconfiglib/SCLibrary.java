// Stand-in for Realtek SimpleConfig (com.realtek.simpleconfiglib, not served by any registry; the real one is JNI):
// pure Java, only what the app calls. Instead of sending the profile as multicast packets, rtk_sc_start hands the
// SSID and password to the bed-sensor stand-ins waiting for configuration (sensor.BedSensor made so far, or named
// in the system property sensor.macs, not yet provisioned), which take it after about two seconds. Then
// TreadMsgHandler gets message 0 (configuration done: read rtk_sc_get_connected_sta_info), or -1 when
// ProfileSendTimeMillis is over without any sensor.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sensor.BedSensor;

public class SCLibrary {

    public static int PacketSendTimeIntervalMs = 0;
    public static int ProfileSendTimeIntervalMs = 0;
    public static int ProfileSendTimeMillis = 0;
    public static int EachPacketSendCounts = 1;

    private static final long PICKUP_MS = 2000;

    public Handler TreadMsgHandler;

    private WifiManager wifiManager;
    private String defaultPin;
    private String pin;
    private String ssid;
    private String password = "";
    private int ip;
    private boolean profileBuilt;
    private final List<BedSensor> configured = new ArrayList<BedSensor>();
    private volatile Thread sender;

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void WifiOpen() {
        wifiManager.setWifiEnabled(true);
    }

    public int WifiGetIpInt() {
        return wifiManager.getConnectionInfo().getIpAddress();
    }

    public String WifiGetMacStr() {
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public void rtk_sc_init() {
        rtk_sc_reset();
    }

    public void rtk_sc_exit() {
        rtk_sc_stop();
    }

    /** Stops sending and forgets the profile and the configured devices. */
    public void rtk_sc_reset() {
        rtk_sc_stop();
        ssid = null;
        password = "";
        profileBuilt = false;
        synchronized (configured) {
            configured.clear();
        }
    }

    public void rtk_sc_set_default_pin(String pin) {
        defaultPin = pin;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_set_ip(int ip) {
        this.ip = ip;
    }

    public void rtk_sc_build_profile() {
        profileBuilt = ssid != null;
    }

    /** Starts sending the profile on a thread of its own. */
    public void rtk_sc_start() {
        rtk_sc_stop();
        if (!profileBuilt) {
            return;
        }
        final String s = ssid;
        final String p = password == null ? "" : password;
        final long duration = ProfileSendTimeMillis;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    while (sender == Thread.currentThread()) {
                        long elapsed = System.currentTimeMillis() - start;
                        if (elapsed >= duration) {
                            message(-1);
                            return;
                        }
                        if (elapsed >= PICKUP_MS && pickUp(s, p)) {
                            message(0);
                            return;
                        }
                        Thread.sleep(Math.max(ProfileSendTimeIntervalMs, 50));
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }, "simpleconfig");
        sender = t;
        t.start();
    }

    /** The sensors waiting for configuration take the profile; true when any did. */
    private boolean pickUp(String s, String p) {
        boolean any = false;
        for (BedSensor sensor : BedSensor.all()) {
            if (!sensor.provisioned()) {
                sensor.provision(s, p);
                synchronized (configured) {
                    configured.add(sensor);
                }
                any = true;
            }
        }
        return any;
    }

    private void message(int what) {
        if (sender == Thread.currentThread()) {
            sender = null;
            if (TreadMsgHandler != null) {
                TreadMsgHandler.sendEmptyMessage(what);
            }
        }
    }

    public void rtk_sc_stop() {
        Thread t = sender;
        sender = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public int rtk_sc_get_connected_sta_num() {
        synchronized (configured) {
            return configured.size();
        }
    }

    /** One map a configured device: "MAC", "Name", "IP" (an address in the phone's network). */
    public void rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> list) {
        synchronized (configured) {
            for (BedSensor s : configured) {
                HashMap<String, Object> m = new HashMap<String, Object>();
                StringBuilder mac = new StringBuilder();
                for (int i = 0; i < 12; i += 2) {
                    if (i > 0) mac.append(':');
                    mac.append(s.mac.substring(i, i + 2).toLowerCase());
                }
                m.put("MAC", mac.toString());
                m.put("Name", s.bleName());
                m.put("IP", ip == 0 ? "0.0.0.0" : (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                        + "." + (100 + Integer.parseInt(s.mac.substring(10), 16) % 100));
                list.add(m);
            }
        }
    }
}
