// Device stand-in (the bed sensor is hardware, not rebuilt): one plain sensor per MAC address. It produces the
// readings of a sleeping person (deterministic per MAC and second), accepts Wi-Fi credentials and then reports
// itself online to the backend, and builds the BLE notify frame the app decodes (format: see ndk.SleepUnpack).
package sensor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BedSensor {

    private static final Map<String, BedSensor> SENSORS = new LinkedHashMap<>();

    /** The sensor with that MAC (12 hex chars, upper case), made on first use; one per MAC in this JVM. */
    public static BedSensor of(String mac) {
        String key = mac.replace(":", "").toUpperCase();
        synchronized (SENSORS) {
            BedSensor s = SENSORS.get(key);
            if (s == null) {
                s = new BedSensor(key);
                SENSORS.put(key, s);
            }
            return s;
        }
    }

    /** The sensors named in the system property sensor.macs (comma separated), in that order. */
    public static java.util.List<BedSensor> named() {
        java.util.List<BedSensor> named = new java.util.ArrayList<>();
        for (String m : System.getProperty("sensor.macs", "").split(",")) {
            if (m.trim().length() > 0) named.add(of(m.trim()));
        }
        return named;
    }

    /** Every sensor made so far, plus the MACs named in the system property sensor.macs. */
    public static BedSensor[] all() {
        named();
        synchronized (SENSORS) {
            return SENSORS.values().toArray(new BedSensor[0]);
        }
    }

    public final String mac;
    private final long seed;
    private volatile boolean provisioned;
    private volatile String ssid;

    private BedSensor(String mac) {
        this.mac = mac;
        this.seed = mix(mac.hashCode() * 0x9E3779B97F4A7C15L + 17);
    }

    /** The sensor's reading for the second holding epochMillis. */
    public Reading readingAt(long epochMillis) {
        long sec = Math.floorDiv(epochMillis, 1000L);
        long time = sec * 1000L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int secOfDay = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        // the night a moment belongs to starts at noon
        long nightDay = c.get(Calendar.YEAR) * 400L + c.get(Calendar.DAY_OF_YEAR) - (secOfDay < 12 * 3600 ? 1 : 0);
        int sinceNoon = secOfDay < 12 * 3600 ? secOfDay + 12 * 3600 : secOfDay - 12 * 3600;

        int bedtime = 10 * 3600 + (int) (rnd(nightDay, 1) * 3600);      // 22:00 - 23:00
        int wake = 18 * 3600 + 1800 + (int) (rnd(nightDay, 2) * 3600);   // 06:30 - 07:30
        int tripStart = 13 * 3600 + (int) (rnd(nightDay, 3) * 3 * 3600); // a trip out of bed 01:00 - 04:00
        int tripEnd = tripStart + 180 + (int) (rnd(nightDay, 4) * 300);
        boolean inBed = sinceNoon >= bedtime && sinceNoon < wake && !(sinceNoon >= tripStart && sinceNoon < tripEnd);
        if (!inBed) {
            return new Reading(time, 0, 0, 0, false);
        }

        int asleep = sinceNoon - bedtime;
        // movement: mostly still, a few restless minutes, more while falling asleep
        long minute = Math.floorDiv(sec, 60L);
        double m = rnd(minute, 5);
        int move = 0;
        if (m < (asleep < 1200 ? 0.5 : 0.12)) {
            double s = rnd(sec, 6);
            move = s < 0.5 ? 0 : (int) (1 + (s - 0.5) * 2 * 9); // 1..10
        }
        // apnea: in some 10-minute blocks one pause of 12-20 s
        long block = Math.floorDiv(sec, 600L);
        boolean apnea = false;
        if (asleep > 1800 && rnd(block, 7) < 0.25) {
            long start = block * 600 + (long) (rnd(block, 8) * 560);
            apnea = sec >= start && sec < start + 12 + (long) (rnd(block, 9) * 9);
        }
        // heart and breathing rates: a baseline per sensor, a 90-minute sleep cycle, a little noise
        double cycle = Math.sin(2 * Math.PI * asleep / 5400.0);
        double hr = 57 + rnd(0, 10) * 8 + 5 * cycle + (rnd(sec, 11) - 0.5) * 4 + move * 1.5 + (asleep < 900 ? 6 : 0);
        double rr = 13 + rnd(0, 12) * 3 + 2 * cycle + (rnd(sec, 13) - 0.5) * 2 + move * 0.4;
        int h = clamp((int) Math.round(hr), 50, 90);
        int r = apnea ? 0 : clamp((int) Math.round(rr), 10, 22);
        return new Reading(time, h, r, move, true);
    }

    /**
     * The name the sensor advertises over BLE: three letters, a dash and five digits, as the app's scan filters
     * expect ("CTH-" and the MAC read as a number, last five decimal digits).
     */
    public String bleName() {
        return String.format(java.util.Locale.US, "CTH-%05d", Long.parseLong(mac, 16) % 100000);
    }

    public boolean provisioned() {
        return provisioned;
    }

    public String ssid() {
        return ssid;
    }

    /** Wi-Fi credentials received: the sensor joins that network and reports itself online to the server. */
    public void provision(String ssid, String password) {
        this.ssid = ssid;
        this.provisioned = true;
        final String host = System.getProperty("sensor.server", "localhost");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://" + host + ":8083/appServer/sensor/online?mac=" + mac);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        }, "sensor-online-" + mac);
        t.setDaemon(true);
        t.start();
    }

    /**
     * The BLE notify frame for that second (type 0x11, HR/RR data; format documented in ndk.SleepUnpack):
     * 24 02 0D 11 HR RR [hrIdx|rrIdx] [signal|move] [event|status] CSQ yy MM dd HH mm ss 69 42
     * Off bed: HR = RR = 255, status 1. In bed: status 3; event 3 = body movement, event 4 = apnea (RR 0).
     */
    public byte[] bleFrame(long epochMillis) {
        Reading r = readingAt(epochMillis);
        int hrIdx, rrIdx, signal, event, status;
        if (r.inBed) {
            signal = 12 + (int) (rnd(r.time / 1000, 14) * 4);
            hrIdx = r.move >= 6 ? 4 : 12;
            rrIdx = r.move >= 6 ? 4 : 12;
            event = r.move >= 6 ? 3 : (r.rr == 0 ? 4 : 0);
            status = 3;
        } else {
            signal = 1;
            hrIdx = 0;
            rrIdx = 0;
            event = 0;
            status = 1;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r.time);
        return new byte[]{
                0x24, 0x02, 0x0D, 0x11,
                (byte) (r.inBed ? r.hr : 255), (byte) (r.inBed ? r.rr : 255),
                (byte) (hrIdx << 4 | rrIdx), (byte) (signal << 4 | Math.min(r.move, 15)), (byte) (event << 4 | status),
                (byte) (provisioned ? 18 : 12),
                (byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                0x69, 0x42};
    }

    private double rnd(long key, int salt) {
        return (mix(seed ^ mix(key * 31 + salt)) >>> 11) / (double) (1L << 53);
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
