// Device stand-in (the bed sensor is hardware, not rebuilt): the sensor's side of the frames the app writes to it
// over BLE or over the socket of its access point. Same format as the app's ndk.ProtocalC (see the comment there):
// '$', direction (05 app -> sensor, 02 sensor -> app), LEN, CMD, data, 0x69 0x42.
package sensor;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class SensorUart {

    private final BedSensor sensor;
    private final boolean accessPoint;
    private byte[] buf = new byte[0];
    private final TreeMap<Integer, byte[]> pieces = new TreeMap<>();
    private volatile boolean streaming;

    /** accessPoint: the link is the socket of the sensor's access point (answers 0x31) rather than BLE (0x30). */
    public SensorUart(BedSensor sensor, boolean accessPoint) {
        this.sensor = sensor;
        this.accessPoint = accessPoint;
    }

    /** True after the app's start command (0x10 01) until its stop command or a new link. */
    public boolean streaming() {
        return streaming;
    }

    /** Bytes written by the app. Returns the frames the sensor answers with, in order (about a second apart). */
    public synchronized List<byte[]> received(byte[] data) {
        List<byte[]> answers = new ArrayList<>();
        byte[] all = new byte[buf.length + data.length];
        System.arraycopy(buf, 0, all, 0, buf.length);
        System.arraycopy(data, 0, all, buf.length, data.length);
        int i = 0;
        while (i < all.length) {
            if (all[i] != 0x24) {
                i++;
                continue;
            }
            if (all.length - i < 3) break;
            int total = (all[i + 2] & 0xFF) + 5;
            if (all.length - i < total) break;
            if (all[i + total - 2] == 0x69 && all[i + total - 1] == 0x42) {
                handle(all, i, total, answers);
                i += total;
            } else {
                i++;
            }
        }
        buf = new byte[all.length - i];
        System.arraycopy(all, i, buf, 0, buf.length);
        return answers;
    }

    private void handle(byte[] f, int at, int total, List<byte[]> answers) {
        if (f[at + 1] != 0x05) return;
        int cmd = f[at + 3] & 0xFF;
        if (cmd == 0x10 && total >= 6) {
            streaming = f[at + 4] == 1;
        } else if (cmd == 0x30 && total == 14) {
            int seq = f[at + 4] & 0xFF;
            boolean end = f[at + 5] == 1;
            int n = Math.min(f[at + 6] & 0xFF, 5);
            byte[] piece = new byte[n];
            System.arraycopy(f, at + 7, piece, 0, n);
            pieces.put(seq, piece);
            if (end) {
                credentials(answers);
            }
        } else if (cmd == 0x32) {
            pieces.clear();
            byte[] text = new byte[total - 6];
            System.arraycopy(f, at + 4, text, 0, text.length);
            pieces.put(0, text);
            credentials(answers);
        }
    }

    private void credentials(List<byte[]> answers) {
        int len = 0;
        for (byte[] p : pieces.values()) len += p.length;
        byte[] payload = new byte[len];
        int pos = 0;
        for (byte[] p : pieces.values()) {
            System.arraycopy(p, 0, payload, pos, p.length);
            pos += p.length;
        }
        pieces.clear();
        // "ssid","password"
        String text = new String(payload, Charset.forName("UTF-8"));
        int comma = text.indexOf("\",\"");
        if (!text.startsWith("\"") || !text.endsWith("\"") || comma < 1 || text.length() < comma + 4) {
            answers.add(accessPoint ? frame(0x31, 0x00) : frame(0x30, 0x05));
            return;
        }
        String ssid = text.substring(1, comma);
        String password = text.substring(comma + 3, text.length() - 1);
        if (!accessPoint) answers.add(frame(0x30, 0x02));
        sensor.provision(ssid, password);
        if (accessPoint) {
            answers.add(frame(0x31, 0x01));
        } else {
            answers.add(frame(0x30, 0x03));
            answers.add(frame(0x30, 0x04));
        }
    }

    /** A sensor -> app status frame: 24 02 03 CMD value FF 69 42. */
    static byte[] frame(int cmd, int value) {
        return new byte[]{0x24, 0x02, 0x03, (byte) cmd, (byte) value, (byte) 0xFF, 0x69, 0x42};
    }
}
