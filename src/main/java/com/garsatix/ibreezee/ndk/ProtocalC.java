package com.garsatix.ibreezee.ndk;

import java.util.LinkedList;

/*
 * Frames between the app and the bed sensor (BLE UART service 6E400001-..., write 6E400002, notify 6E400003;
 * the same frames go over the socket to the sensor's own access point, see net.SClientTest).
 *
 *   offset 0   0x24 ('$')               header
 *          1   0x05 app -> sensor, 0x02 sensor -> app
 *          2   LEN                      number of bytes from offset 3 up to the trailer (CMD + data)
 *          3   CMD
 *          4.. data                     LEN - 1 bytes
 *   last two   0x69 0x42 ("iB")         trailer
 *
 *   CMD 0x10 app -> sensor  real-time stream: data 01 FF = start, 00 FF = stop
 *                           (RealTimeFragment writes 24 05 03 10 01 FF 69 42)
 *   CMD 0x11 sensor -> app  one second of data, LEN 0x0D, 18 bytes in all:
 *                           [4] HR (255 = off bed)  [5] RR (0 = apnea, 255 = off bed)
 *                           [6] hrIndex << 4 | rrIndex   [7] signalIndex << 4 | moveIndex
 *                           [8] event << 4 | status  (status 3 = in bed, 1 = off bed; event 3 = body movement,
 *                               4 = apnea)
 *                           [9] CSQ (Wi-Fi signal)  [10..15] yy MM dd HH mm ss
 *   CMD 0x12 sensor -> app  breathing wave, CMD 0x13 heart wave: data = samples 0..4095, two bytes each, big end
 *                           first
 *   CMD 0x30 app -> sensor  one piece of the Wi-Fi credentials, LEN 0x09: seq, end (1 = last piece), n (bytes
 *                           used), then always 5 bytes, zero padded. The pieces joined in seq order give
 *                           "ssid","password" (SendWifiCwjap)
 *   CMD 0x30 sensor -> app  Wi-Fi set-up state, LEN 0x03: state, FF. 02 credentials received, 03 joined the Wi-Fi,
 *                           04 connected to the server, 05 could not join the Wi-Fi, 06 joined the Wi-Fi but the
 *                           server cannot be reached (e.g. 24 02 03 30 04 FF 69 42)
 *   CMD 0x32 app -> sensor  the whole "ssid","password" in one frame (LEN = its length + 1), for writers that slice
 *                           long frames into 20-byte BLE writes themselves (GuideView1); answered like 0x30 pieces
 *   CMD 0x31 sensor -> app  access-point set-up result, LEN 0x03: 01 = done, 00 = failed, FF
 *                           (24 02 03 31 01 FF 69 42, what ApConfig waits for)
 *
 * Received bytes are kept per device slot (0..9, the BluetoothModel index) until SleepUnpack reads them.
 */
public class ProtocalC {

    public static final int MAX_DEVICES = 10;

    public static final byte HEAD = 0x24;
    public static final byte TO_SENSOR = 0x05;
    public static final byte FROM_SENSOR = 0x02;
    public static final byte TAIL1 = 0x69;
    public static final byte TAIL2 = 0x42;

    public static final byte CMD_DATA = 0x11;
    public static final byte CMD_RR_WAVE = 0x12;
    public static final byte CMD_HR_WAVE = 0x13;
    public static final byte CMD_WIFI = 0x30;

    /** One frame taken from the send queue. */
    public static class MulCycQue {
        public byte[] cmd;
    }

    private final LinkedList<byte[]> sendQue = new LinkedList<byte[]>();

    private static final byte[][] recvBuf = new byte[MAX_DEVICES][];

    static {
        InitMulData();
    }

    /** Empties the receive buffers of every device slot. */
    public static void InitMulData() {
        synchronized (recvBuf) {
            for (int i = 0; i < MAX_DEVICES; i++) {
                recvBuf[i] = new byte[0];
            }
        }
    }

    /** Bytes received from the device in slot id. */
    public static void PutMulRxData(int id, byte[] data) {
        if (id < 0 || id >= MAX_DEVICES || data == null) {
            return;
        }
        synchronized (recvBuf) {
            byte[] old = recvBuf[id];
            byte[] all = new byte[old.length + data.length];
            System.arraycopy(old, 0, all, 0, old.length);
            System.arraycopy(data, 0, all, old.length, data.length);
            recvBuf[id] = all;
        }
    }

    /** The next whole frame received from slot id, or null when none is complete yet. */
    public static byte[] ReadMulRxFrame(int id) {
        if (id < 0 || id >= MAX_DEVICES) {
            return null;
        }
        synchronized (recvBuf) {
            byte[] buf = recvBuf[id];
            int i = 0;
            byte[] frame = null;
            while (i < buf.length) {
                if (buf[i] != HEAD) {
                    i++;
                    continue;
                }
                if (buf.length - i < 3) {
                    break;
                }
                int total = (buf[i + 2] & 0xFF) + 5;
                if (buf.length - i < total) {
                    break;
                }
                if (buf[i + total - 2] == TAIL1 && buf[i + total - 1] == TAIL2) {
                    frame = MyUtil.subBytes(buf, i, total);
                    i += total;
                    break;
                }
                i++; // not a frame start: look for the next header
            }
            recvBuf[id] = MyUtil.subBytes(buf, i, buf.length - i);
            return frame;
        }
    }

    /** Builds a frame: header, direction, LEN, CMD, data, trailer. */
    public static byte[] pack(byte dir, byte cmd, byte... data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = HEAD;
        frame[1] = dir;
        frame[2] = (byte) (data.length + 1);
        frame[3] = cmd;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 2] = TAIL1;
        frame[frame.length - 1] = TAIL2;
        return frame;
    }

    /**
     * Queues one piece of the Wi-Fi credentials: len bytes of b0..b4 are used, end is 1 on the last piece, seq
     * counts the pieces from 0.
     */
    public void SendWifiCwjap(int len, int end, int seq, byte b0, byte b1, byte b2, byte b3, byte b4) {
        byte[] frame = pack(TO_SENSOR, CMD_WIFI, (byte) seq, (byte) end, (byte) len, b0, b1, b2, b3, b4);
        synchronized (sendQue) {
            sendQue.add(frame);
        }
    }

    /** Takes the oldest queued frame (an empty cmd when nothing is queued). */
    public MulCycQue ReadMulCycQue() {
        MulCycQue q = new MulCycQue();
        synchronized (sendQue) {
            q.cmd = sendQue.isEmpty() ? new byte[0] : sendQue.removeFirst();
        }
        return q;
    }

    // ---- simulated heart wave (ballistocardiogram) for the live view ----

    private static final int BEAT_POINTS = 200;
    private static final float WAVE_BASE = 2048f;
    private static final float WAVE_AMP = 900f;
    private float[] bcgBeat;
    private double bcgPhase;

    /** Builds the shape of one heart beat (H, I, J, K, L waves) and starts at its beginning. */
    public void InitBcgSimData() {
        float[] beat = new float[BEAT_POINTS];
        for (int i = 0; i < BEAT_POINTS; i++) {
            double x = i / (double) BEAT_POINTS;
            beat[i] = (float) (0.25 * bump(x, 0.10, 0.020) - 0.45 * bump(x, 0.16, 0.020)
                    + 1.00 * bump(x, 0.23, 0.025) - 0.60 * bump(x, 0.31, 0.030) + 0.25 * bump(x, 0.40, 0.040));
        }
        bcgBeat = beat;
        bcgPhase = 0;
    }

    private static double bump(double x, double centre, double width) {
        double d = (x - centre) / width;
        return Math.exp(-d * d / 2);
    }

    /**
     * The next sample (100 a second) of a heart wave beating at hr, around 2048 in a 0..4096 range. It stays flat
     * without a heart rate or when signalState is not 3 (someone in bed); hrIndex (signal quality 0..15) scales
     * the beat. flag is unused.
     */
    public float GetBcgSimhrWave(int hr, int signalState, int hrIndex, int flag) {
        if (bcgBeat == null) {
            InitBcgSimData();
        }
        if (hr <= 0 || hr >= 255 || signalState != 3) {
            return WAVE_BASE;
        }
        bcgPhase += hr / 6000.0;
        if (bcgPhase >= 1) {
            bcgPhase -= Math.floor(bcgPhase);
        }
        float quality = 0.6f + 0.4f * Math.min(Math.max(hrIndex, 0), 15) / 15f;
        return WAVE_BASE + WAVE_AMP * quality * bcgBeat[(int) (bcgPhase * BEAT_POINTS)];
    }
}
