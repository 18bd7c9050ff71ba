package com.garsatix.ibreezee.ndk;

/*
 * Decodes the frames the sensors send (format: see ProtocalC). The BLE link (ble.MultiBluetoothLE,
 * ble.MyBluetoothLE) puts each notification into ProtocalC's receive buffer of the device's slot; getWifiData(id)
 * and getBluetoothData(id) take the whole frames of that slot and update the values below:
 *   0x30 Wi-Fi set-up state -> isWifiConfiging / isWifiConnected / isServerConnected, wifiFailCnt / serverFailCnt,
 *        mConnStatus (the last state: 2 received, 3 on Wi-Fi, 4 configured, 5 failed; state 06, Wi-Fi joined but no
 *        server, counts a server failure and leaves mConnStatus 4, the Wi-Fi being configured)
 *   0x11 one second of data -> realHr, realRr (255 off bed, RR 0 apnea), hrIndex, signalState (the status: 3 in bed)
 *   0x12 / 0x13 wave samples -> rrWaveBuf / hrWaveBuf
 */
public class SleepUnpack {

    /** The live heart wave is drawn from ProtocalC's simulation at the current heart rate. */
    public static final int WAVE_TYPE_SIMULATE = 0;
    /** The live waves are the sensor's filtered samples (hrWaveBuf / rrWaveBuf). */
    public static final int WAVE_TYPE_FILTER = 1;
    public static volatile int bluetoothWaveType = WAVE_TYPE_SIMULATE;

    public static ProtocalC protocalC = new ProtocalC();

    // Wi-Fi set-up of a sensor over BLE
    public static volatile boolean isWifiConfiging = false;
    public static volatile boolean isWifiConnected = false;
    public static volatile boolean isServerConnected = false;
    public static volatile int wifiFailCnt = 0;
    public static volatile int serverFailCnt = 0;
    public static volatile int mConnStatus = 0;

    // live data of a sensor over BLE
    public static volatile int realHr = 0;
    public static volatile int realRr = 0;
    public static volatile int signalState = 0;
    public static volatile int hrIndex = 0;
    public static final WaveBuf hrWaveBuf = new WaveBuf();
    public static final WaveBuf rrWaveBuf = new WaveBuf();

    /** Wave samples in arrival order; get() gives the next one, or the middle line 2048 when none is left. */
    public static class WaveBuf {
        private static final int SIZE = 1024;
        private final float[] buf = new float[SIZE];
        private int head = 0;
        private int count = 0;

        public synchronized void put(float v) {
            buf[(head + count) % SIZE] = v;
            if (count < SIZE) {
                count++;
            } else {
                head = (head + 1) % SIZE; // full: the oldest sample is dropped
            }
        }

        public synchronized float get() {
            if (count == 0) {
                return 2048f;
            }
            float v = buf[head];
            head = (head + 1) % SIZE;
            count--;
            return v;
        }

        public synchronized void clear() {
            head = 0;
            count = 0;
        }
    }

    /** Forgets the live data of the previous user or device. */
    public static void clearData() {
        realHr = 0;
        realRr = 0;
        signalState = 0;
        hrIndex = 0;
        hrWaveBuf.clear();
        rrWaveBuf.clear();
    }

    /** Decodes what the sensor in slot id has sent (the Wi-Fi set-up state above all). */
    public void getWifiData(int id) {
        unpack(id);
    }

    /** Decodes what the sensor in slot id has sent (live data and waves above all). */
    public static void getBluetoothData(int id) {
        unpack(id);
    }

    private static void unpack(int id) {
        byte[] frame;
        while ((frame = ProtocalC.ReadMulRxFrame(id)) != null) {
            parse(frame);
        }
    }

    static void parse(byte[] f) {
        if (f.length < 6 || f[1] != ProtocalC.FROM_SENSOR) {
            return;
        }
        switch (f[3]) {
            case ProtocalC.CMD_WIFI:
                if (f.length >= 7) {
                    wifiState(f[4] & 0xFF);
                }
                break;
            case ProtocalC.CMD_DATA:
                if (f.length >= 18) {
                    realHr = f[4] & 0xFF;
                    realRr = f[5] & 0xFF;
                    hrIndex = (f[6] >> 4) & 0x0F;
                    signalState = f[8] & 0x0F;
                }
                break;
            case ProtocalC.CMD_RR_WAVE:
            case ProtocalC.CMD_HR_WAVE:
                WaveBuf wave = f[3] == ProtocalC.CMD_RR_WAVE ? rrWaveBuf : hrWaveBuf;
                for (int i = 4; i + 1 < f.length - 2; i += 2) {
                    wave.put(((f[i] & 0xFF) << 8) | (f[i + 1] & 0xFF));
                }
                break;
            default:
                break;
        }
    }

    private static void wifiState(int state) {
        switch (state) {
            case 2: // credentials received: a new attempt starts
                wifiFailCnt = 0;
                serverFailCnt = 0;
                mConnStatus = 2;
                break;
            case 3: // on the Wi-Fi, server not yet
                isWifiConnected = true;
                mConnStatus = 3;
                break;
            case 4: // on the Wi-Fi and connected to the server
                isWifiConnected = true;
                isServerConnected = true;
                mConnStatus = 4;
                isWifiConfiging = false;
                break;
            case 5: // could not join the Wi-Fi
                isWifiConnected = false;
                isServerConnected = false;
                wifiFailCnt++;
                mConnStatus = 5;
                isWifiConfiging = false;
                break;
            case 6: // on the Wi-Fi, server unreachable
                isWifiConnected = true;
                isServerConnected = false;
                serverFailCnt++;
                mConnStatus = 4;
                isWifiConfiging = false;
                break;
            default:
                break;
        }
    }
}
