/*
 * Keeps a raw TCP connection to the server host on port 10002 and reports events to an
 * ISocketResponse listener. connect opens the socket, starts a Rec thread that polls the input
 * stream and passes each chunk on, then marks the state as connected. close stops the threads,
 * closes the streams and socket, and empties the packet queue. sendBytes writes bytes straight to
 * the socket, whereas send only queues a Packet and wakes waiters on lock. connect and close are
 * synchronized on the instance, so they never overlap.
 */
package com.garsatix.ibreezee.net;

import android.content.Context;
import android.util.Log;

import com.garsatix.ibreezee.utils.MyPrint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class SClient {


    /**
     * Each state is a separate bit, but state holds one value at a time; the code here sets only
     * CONNECT_START, CONNECT_SUCCESS and CLOSE.
     */
    private final int STATE_OPEN = 0x1;
    private final int STATE_CLOSE = 0x2;
    private final int STATE_CONNECT_START = 0x4;
    private final int STATE_CONNECT_SUCCESS = 0x8;
    private final int STATE_CONNECT_FAILED = 0x10;
    private final int STATE_CONNECT_WAIT = 0x20;
    /**
     * May carry a ":port" suffix, which connect strips; the connection always uses PORT.
     */
    private String IP = HttpRestClient.BASE_IP;
    private int PORT = 10002;
    private int state = STATE_CONNECT_START;
    private Socket socket = null;


    private OutputStream outStream = null;
    private InputStream inStream = null;
    private Thread conn = null;
    private Thread send = null;
    private Thread rec = null;
    /**
     * Unbounded thread-safe queue, so add never blocks; cancel and close empty it.
     */
    private LinkedBlockingQueue<Packet> requestQueen = new LinkedBlockingQueue<Packet>();
    private Context context;
    /**
     * Monitor on which send wakes any thread waiting for queued packets.
     */
    private final Object lock = new Object();
    private ISocketResponse respListener;
    private final String TAG = "Client";

    public SClient(Context context, ISocketResponse listener) {
        this.context = context;
        respListener = listener;
    }

    /**
     * 客服端发送数据
     *
     * @param data
     */
    public void send(final Packet data) {
        // The packet is queued before notifyAll, so a woken waiter already finds it.
        requestQueen.add(data);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean sendBytes(byte[] data) {
        try {
            MyPrint.print("sendrealtimedata..." + socket + "..." + outStream);
            // outStream is null before a successful connect and after close, so writing then
            // returns false without throwing.
            if (outStream != null) {
                outStream.write(data);
                MyPrint.print("sendrealtimedata...write");
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 客服端取消数据
     *
     * @param data
     */
    public void cancel(int data) {
        // Removes every queued packet through the iterator, leaving the queue empty.
        for (Iterator<Packet> it = requestQueen.iterator(); it.hasNext(); ) {
            Packet p = it.next();
            it.remove();
        }
    }

    public void cancel() {
        for (Iterator<Packet> it = requestQueen.iterator(); it.hasNext(); ) {
            Packet p = it.next();
            it.remove();
        }
    }

    public boolean isNeedConn() {
        // Reconnect is needed unless state is success and both send and rec are live threads, so a
        // Rec thread that ended on a read error makes this true.
        if (this.state != STATE_CONNECT_SUCCESS || send == null || !send.isAlive()
                || rec == null || !rec.isAlive()) {
            return true;
        }
        return false;
    }


    /**
     * 客服端连接服务器开启
     */
    public void open() {
        connect();
    }

    private long lastConnTime = 0;

    /**
     * 客服端连接服务器
     */
    public synchronized void connect() {
        MyPrint.PrintLog("client", "synchronized  reconn = ");
        // Calls within 2000 ms of the last attempt return at once. An attempt at 1000 ms blocks a
        // retry at 2500 ms but not one at 3100 ms. lastConnTime is set before connecting, so
        // failed attempts count too.
        if (System.currentTimeMillis() - lastConnTime < 2000) {
            return;
        }
        lastConnTime = System.currentTimeMillis();
        socket = new Socket();
        state = STATE_CONNECT_START;
        // For example "host:8080" becomes "host".
        IP = IP.split(":")[0];


        try {
            // Blocks the caller for up to 5000 ms; Android throws NetworkOnMainThreadException if
            // this runs on the main thread.
            socket.connect(new InetSocketAddress(IP, PORT), 5000);
            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();

            // The flag must be true before Rec starts, or its loop ends at once.
            inRecflag = true;

            rec = new Thread(new Rec());
            rec.start();
            state = STATE_CONNECT_SUCCESS;

            respListener.onConnectSuccess();
            MyPrint.print("IP...onConnectSuccess");

        } catch (IOException e) {
            e.printStackTrace();
            // On failure state stays CONNECT_START, so isNeedConn keeps returning true.
            respListener.onConnectFail();
        }


    }


    public synchronized void close() {
        // close conn
        try {
            // An already closed client skips this block, but its queue is still cleared below.
            if (state != STATE_CLOSE) {
                try {
                    if (conn != null && conn.isAlive()) {
                        try {
                            conn.interrupt();
                        } catch (Exception ignored) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    conn = null;
                }

                // close send
                try {
                    if (send != null && send.isAlive()) {
                        try {
                            send.interrupt();
                        } catch (Exception ignored) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    send = null;
                }

                // close rec
                inRecflag = false;
                try {
                    if (rec != null && rec.isAlive()) {
                        try {
                            rec.interrupt();
                        } catch (Exception ignored) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    rec = null;
                }

                state = STATE_CLOSE;
                // close socket inStream
                try {
                    if (inStream != null) {
                        // Closing the stream makes a Rec thread still inside available or read
                        // throw, which ends it through its catch.
                        inStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    inStream = null;
                }

                // close socket outStream
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    outStream = null;
                }

                // close socket
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    socket = null;
                }
            }
            requestQueen.clear();
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Boolean inRecflag = false;

    private class Rec implements Runnable {

        public void run() {
            try {
                System.out.println("client... start rec");
                while (inRecflag) {

                    // Polls without sleeping; available gives the count readable right now, and
                    // the buffer is sized to it.
                    if (inStream.available() > 0) {
                        byte[] tmp = new byte[inStream.available()];

                        int index = 0;
                        // A single read may return fewer bytes than asked for; index holds the
                        // count actually read.
                        index += inStream.read(tmp, index, tmp.length - index);
                        if (respListener != null) {
                            if (index != 0) {
                                // The same bytes reach the listener twice: first decoded as a
                                // String with the platform default charset, then raw.
                                respListener.onSocketResponse(new String(tmp));
                                respListener.onSocketResponse(tmp);
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.v(TAG, "Rec :Exception");
                e.printStackTrace();
            }
            Log.v(TAG, "Rec :End");
        }
    }

    private HeartPacketSendThread heartPacketThread;
    class HeartPacketSendThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    Thread.sleep(1000 * 10);
                    // Every 10 seconds sends one TCP urgent byte; an exception here is treated as
                    // a lost link.
                    socket.sendUrgentData(0x01);
                } catch (Exception ex) {
                    // Exceptions, an interrupt during sleep included, land here. The listener gets
                    // onConnectFail and the loop continues, since it has no exit.
                    respListener.onConnectFail();
                    ex.printStackTrace();
                }
            }

        }
    }
}
