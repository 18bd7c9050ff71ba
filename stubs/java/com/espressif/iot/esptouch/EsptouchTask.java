// Stand-in for EspTouch (com.espressif.iot.esptouch, not served by any registry): only what the app calls.
// Instead of encoding the credentials into UDP packet lengths, it hands them straight to the bed-sensor stand-ins
// waiting for configuration (sensor.BedSensor made so far, or named in the system property sensor.macs, not yet
// provisioned). Each sensor takes them after about two seconds of "broadcast" and answers with its BSSID (its MAC).
package com.espressif.iot.esptouch;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import sensor.BedSensor;

public class EsptouchTask implements IEsptouchTask {

    private static final long TIMEOUT_MS = 60000;
    private static final long PICKUP_MS = 2000;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private final Context context;
    private boolean broadcast = true;
    private IEsptouchListener listener;
    private volatile boolean interrupted = false;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.context = context;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        listener = esptouchListener;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    /** Blocks until expectTaskResultCount sensors (all of them when <= 0) took the credentials, or the time is up. */
    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException {
        if (expectTaskResultCount <= 0) {
            expectTaskResultCount = Integer.MAX_VALUE;
        }
        Charset utf8 = Charset.forName("UTF-8");
        String ssid = new String(apSsid, utf8);
        String password = new String(apPassword, utf8);
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        long start = System.currentTimeMillis();
        while (!interrupted && results.size() < expectTaskResultCount
                && System.currentTimeMillis() - start < TIMEOUT_MS) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                interrupted = true;
                break;
            }
            if (System.currentTimeMillis() - start < PICKUP_MS) {
                continue;
            }
            for (BedSensor s : BedSensor.all()) {
                if (s.provisioned() || results.size() >= expectTaskResultCount) {
                    continue;
                }
                s.provision(ssid, password);
                IEsptouchResult result = new EsptouchResult(true, s.mac.toLowerCase());
                results.add(result);
                if (listener != null) {
                    listener.onEsptouchResultAdded(result);
                }
            }
        }
        if (results.isEmpty()) {
            EsptouchResult none = new EsptouchResult(false, null);
            none.setIsCancelled(interrupted);
            results.add(none);
        }
        return results;
    }
}
