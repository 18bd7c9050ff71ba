// Device stand-in (the bed sensor is hardware, not rebuilt): the socket a sensor serves on its own Wi-Fi access
// point, where the app (net.SClientTest) sends the Wi-Fi credentials in AP mode. It runs on the app's side (the
// launcher and the tests start it; the backend stand-in never does): one listener per JVM on port 8899 of the loopback
// address 127.0.0.1 (another loopback address plays a place without the sensor's access point). It speaks for the
// first sensor named in the system property sensor.macs that still waits for configuration.
package sensor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public final class SensorAccessPoint {

    public static final int PORT = 8899;
    private static boolean started;

    private SensorAccessPoint() {
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        final ServerSocket server;
        try {
            server = new ServerSocket(PORT, 50, java.net.InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        serve(server.accept());
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "sensor-ap");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(final Socket socket) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BedSensor target = null;
                    for (BedSensor s : BedSensor.named()) {
                        if (!s.provisioned()) {
                            target = s;
                            break;
                        }
                    }
                    if (target == null) {
                        socket.close(); // no sensor waits for configuration: no access point to talk to
                        return;
                    }
                    SensorUart uart = new SensorUart(target, true);
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] b = new byte[256];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        byte[] data = new byte[n];
                        System.arraycopy(b, 0, data, 0, n);
                        List<byte[]> answers = uart.received(data);
                        for (byte[] a : answers) {
                            out.write(a);
                            out.flush();
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "sensor-ap-conn");
        t.setDaemon(true);
        t.start();
    }
}
