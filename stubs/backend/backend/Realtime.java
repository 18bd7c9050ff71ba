// Backend stand-in (the app's servers can't be had): the realtime socket (net.SClient). The app connects, writes
// one registration JSON ({"userId":"<uid>-[<my guardian id>-]","mac":"...","t":...,"md5":...}), then reads.
// Answers, once a second until the app closes the socket:
// - 3-byte status frames FA 03 <code>: 5 the user has no related sensor (or is unknown), 6 the sensor is not online,
//   8 the user is no longer shared with the watching account (sent when the status changes);
// - for a related, online sensor (or a MAC registration once that sensor is online) the 36-byte data frame of the
//   current second, as RealTimeFragment.jieData and unData read it:
//   FA 02 11 00 flags HR RR hrIndex<<3 00 event<<3|status CSQ yy MM dd HH mm ss 00 00 00
//   heartFlags h0..h5 breathFlags b0..b5 00 00
//   flags bit 0/1 = the HR/RR byte uses its top bit (255 = off bed); status 3 in bed, 1 off bed;
//   event 3 body movement, 5 breathing pause (RR 0). h0..h5 / b0..b5: six samples (0..255, middle 128) of the heart
//   and breathing waves in that second, flat off bed; bit k of their flags byte = sample k uses its top bit.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import sensor.BedSensor;
import sensor.Reading;

import static backend.BackendServer.log;

final class Realtime {

    private final Store store;

    Realtime(Store store, InetAddress host, int port) throws java.io.IOException {
        this.store = store;
        final ServerSocket server = new ServerSocket(port, 50, host);
        daemon("backend-realtime", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        daemon("backend-realtime-conn", new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void serve(final Socket socket) {
        try {
            socket.setSoTimeout(30000);
            final InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String text = readJson(in);
            if (text == null) return;
            JsonObject reg = JsonParser.parseString(text).getAsJsonObject();
            String userId = reg.has("userId") ? reg.get("userId").getAsString() : "";
            String mac = reg.has("mac") ? reg.get("mac").getAsString() : "";
            log("realtime registration " + text);
            final boolean[] closed = {false};
            socket.setSoTimeout(0);
            daemon("backend-realtime-read", new Runnable() {
                @Override
                public void run() {
                    try {
                        while (in.read() >= 0) {
                            // the app writes nothing more; reading only tells when it closes
                        }
                    } catch (Exception ignored) {
                    }
                    closed[0] = true;
                }
            });
            int lastStatus = -1;
            while (!closed[0]) {
                Thread.sleep(1000); // the first answer comes on the next one-second tick, as every later one
                if (closed[0]) break;
                String[] found = new String[1];
                int status = resolve(userId, mac, found);
                if (status != 0) {
                    if (status != lastStatus) out.write(new byte[]{(byte) 0xFA, 0x03, (byte) status});
                } else {
                    out.write(frame(BedSensor.of(found[0]).readingAt(System.currentTimeMillis())));
                }
                out.flush();
                lastStatus = status;
            }
        } catch (Exception ignored) {
            // the app went away
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The registration: bytes up to the brace closing the first JSON object (no framing on this socket). */
    private static String readJson(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int depth = 0;
        boolean quoted = false, started = false;
        int c;
        while ((c = in.read()) >= 0) {
            bytes.write(c);
            if (quoted) {
                if (c == '\\') bytes.write(in.read());
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
                started = true;
            } else if (c == '}' && --depth == 0 && started) {
                return new String(bytes.toByteArray(), BackendServer.UTF8);
            }
        }
        return null;
    }

    /** 0 and the sensor's MAC in found[0] when data can flow, else the status code to send. */
    private int resolve(String userId, String mac, String[] found) {
        synchronized (store) {
            if (mac.trim().length() > 0) {
                String m = Store.mac(mac);
                if (m == null) return 5;
                if (!store.isOnline(m)) return 6;
                found[0] = m;
                return 0;
            }
            String[] parts = userId.split("-");
            Store.User u = parts.length == 0 ? null : store.users.get(Store.id(parts[0]));
            if (u == null) return 5;
            if (parts.length > 1 && parts[1].length() > 0) {
                boolean shared = false;
                for (Store.Share s : store.shares.values()) {
                    shared |= s.user == u.id && s.to == Store.id(parts[1]);
                }
                if (!shared) return 8;
            }
            Store.Device d = store.deviceOf(u.id);
            if (d == null) return 5;
            if (!store.isOnline(d.mac)) return 6;
            found[0] = d.mac;
            return 0;
        }
    }

    static byte[] frame(Reading r) {
        int hr = r.inBed ? r.hr : 255, rr = r.inBed ? r.rr : 255;
        int status = r.inBed ? 3 : 1;
        int event = !r.inBed ? 0 : r.move >= 6 ? 3 : r.rr == 0 ? 5 : 0;
        int hrIndex = !r.inBed ? 0 : r.move >= 6 ? 4 : 12;
        int flags = (hr > 127 ? 1 : 0) | (rr > 127 ? 2 : 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r.time);
        byte[] f = new byte[36];
        byte[] head = {(byte) 0xFA, 0x02, 0x11, 0x00, (byte) flags, (byte) hr, (byte) rr, (byte) (hrIndex << 3), 0x00,
                (byte) (event << 3 | status), 18,
                (byte) (c.get(Calendar.YEAR) % 100), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
        System.arraycopy(head, 0, f, 0, head.length);
        wave(f, 20, r.inBed ? r.hr : 0, r.time, 90);
        wave(f, 27, r.inBed ? r.rr : 0, r.time, 100);
        return f;
    }

    /** Six samples of a wave at perMinute cycles a minute over the second from time, after their flags byte at. */
    private static void wave(byte[] f, int at, int perMinute, long time, int amplitude) {
        for (int k = 0; k < 6; k++) {
            double t = time / 1000.0 + k / 6.0;
            int v = 128 + (int) Math.round(amplitude * Math.sin(2 * Math.PI * perMinute / 60.0 * t));
            f[at + 1 + k] = (byte) v;
            if (v > 127) f[at] |= 1 << k;
        }
    }
}
