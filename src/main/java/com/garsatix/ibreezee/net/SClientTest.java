package com.garsatix.ibreezee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsatix.ibreezee.ndk.MyUtil;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.garsatix.ibreezee.utils.MyPrint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Socket to the sensor's own access point (the phone has joined the sensor's Wi-Fi), used to hand it the Wi-Fi
 * credentials in AP mode. open(ssid, pwd) connects on a thread of its own, writes the credentials as ProtocalC Wi-Fi
 * frames ("ssid","pwd" in pieces of 5 bytes) and passes every reply to the listener, as text and as bytes, the way
 * SClient does, on the main thread. The sensor answers 24 02 03 31 01 FF 69 42 when it has taken them; as text that answer is "ok"
 * (ApConfig reads the bytes, MoreActivity and DeviceDetailActivity the text).
 * The sensor's address: system property sensor.ap.host (default localhost), port 8899.
 */
public class SClientTest {

    public static final int PORT = 8899;

    private final Context context;
    private final ISocketResponse respListener;
    private Socket socket;
    private volatile boolean running = false;
    /** The listeners are called on the main thread (ApConfig shows its dialog from the reply). */
    private final Handler main = new Handler(Looper.getMainLooper());

    public SClientTest(Context context, ISocketResponse listener) {
        this.context = context;
        this.respListener = listener;
    }

    public void open(final String ssid, final String pwd) {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = System.getProperty("sensor.ap.host", "localhost");
                Socket s = new Socket();
                try {
                    synchronized (SClientTest.this) {
                        socket = s;
                    }
                    s.connect(new InetSocketAddress(host, PORT), 5000);
                } catch (IOException e) {
                    MyPrint.print("SClientTest...connect fail " + e);
                    close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            respListener.onConnectFail();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        respListener.onConnectSuccess();
                    }
                });
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(credentialFrames(ssid, pwd));
                    out.flush();
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while (running && (n = in.read(buf)) > 0) {
                        final byte[] data = MyUtil.subBytes(buf, 0, n);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                respListener.onSocketResponse(taken(data) ? "ok" : new String(data));
                                respListener.onSocketResponse(data);
                            }
                        });
                    }
                } catch (IOException e) {
                    MyPrint.print("SClientTest...closed " + e);
                }
                close();
            }
        }).start();
    }

    /** The sensor's answer that it has taken the credentials: 24 02 03 31 01 ... */
    static boolean taken(byte[] data) {
        return data.length >= 5 && data[0] == 0x24 && data[1] == 0x02 && data[3] == 0x31 && data[4] == 0x01;
    }

    /** "ssid","pwd" as Wi-Fi frames of at most 5 data bytes, the last one marked as the end. */
    static byte[] credentialFrames(String ssid, String pwd) {
        byte[] data = ("\"" + ssid + "\",\"" + pwd + "\"").getBytes();
        ProtocalC pc = new ProtocalC();
        int seq = 0;
        int count = 0;
        for (int at = 0; at < data.length; at += 5) {
            int len = Math.min(5, data.length - at);
            byte[] b = new byte[5];
            System.arraycopy(data, at, b, 0, len);
            pc.SendWifiCwjap(len, at + len >= data.length ? 1 : 0, seq++, b[0], b[1], b[2], b[3], b[4]);
            count++;
        }
        byte[] all = new byte[0];
        for (int i = 0; i < count; i++) {
            byte[] frame = pc.ReadMulCycQue().cmd;
            byte[] joined = new byte[all.length + frame.length];
            System.arraycopy(all, 0, joined, 0, all.length);
            System.arraycopy(frame, 0, joined, all.length, frame.length);
            all = joined;
        }
        return all;
    }

    public synchronized void close() {
        running = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}
