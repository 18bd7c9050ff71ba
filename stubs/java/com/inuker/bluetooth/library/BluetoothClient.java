// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served by any registry): only what the app calls.
// It is the phone's BLE radio too: searching finds the bed-sensor stand-ins (sensor.BedSensor: those made in this
// process and the MACs in the system property sensor.macs), advertised under their BLE names; a connection talks to
// the sensor through its UART service (6E400001-..., write 6E400002, notify 6E400003). Callbacks come on the main
// thread, as the library's do.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sensor.BedSensor;
import sensor.SensorUart;

public class BluetoothClient {

    private static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID UART_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID UART_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /** One radio per process: its state, its links and its listeners are shared by every client. */
    private static final Object LOCK = new Object();
    private static final Map<String, Link> links = new HashMap<String, Link>();
    private static final Map<String, List<BleConnectStatusListener>> statusListeners =
            new HashMap<String, List<BleConnectStatusListener>>();
    private static boolean opened = true;

    private final Context context;
    /** Told when this client turns the radio on or off (the app registers on the client it opens the radio with). */
    private final List<BluetoothStateListener> stateListeners = new ArrayList<BluetoothStateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Object search;
    private volatile SearchResponse searchResponse;

    /** A connection to one sensor. */
    private static class Link {
        final String mac;
        final BedSensor sensor;
        final SensorUart uart;
        BleNotifyResponse notify;
        boolean streamRunning;

        Link(String mac, BedSensor sensor) {
            this.mac = mac;
            this.sensor = sensor;
            this.uart = new SensorUart(sensor, false);
        }
    }

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Always true in this stub, unlike the library, which checks whether the device has the
     * Bluetooth LE feature.
     */
    public boolean isBleSupported() {
        return true;
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (LOCK) {
            return adapter != null ? adapter.isEnabled() : opened;
        }
    }

    public boolean openBluetooth() {
        setOpened(true);
        return true;
    }

    /**
     * Every link is dropped and reported as disconnected before the radio goes off, whereas the
     * library's closeBluetooth only disables the adapter.
     */
    public boolean closeBluetooth() {
        List<String> macs;
        synchronized (LOCK) {
            macs = new ArrayList<String>(links.keySet());
        }
        for (String mac : macs) {
            disconnect(mac);
        }
        setOpened(false);
        return true;
    }

    private void setOpened(final boolean on) {
        if (isBluetoothOpened() == on) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (LOCK) {
            opened = on;
            if (adapter != null) {
                if (on) adapter.enable();
                else adapter.disable();
            }
        }
        // what the system announces when the radio changes state
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        intent.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON);
        context.sendBroadcast(intent);
        // the library hears of the change a moment later: listeners registered by then are told
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<BluetoothStateListener> listeners;
                synchronized (LOCK) {
                    listeners = new ArrayList<BluetoothStateListener>(stateListeners);
                }
                for (BluetoothStateListener l : listeners) {
                    l.onBluetoothStateChanged(on);
                }
            }
        }, 200);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        synchronized (LOCK) {
            if (listener != null && !stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        synchronized (LOCK) {
            stateListeners.remove(listener);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (LOCK) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<BleConnectStatusListener>();
                statusListeners.put(mac, list);
            }
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (LOCK) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    // ---- search ----

    public void search(SearchRequest request, final SearchResponse response) {
        // Of the request, only the total duration is used, with a floor of 1000 ms; each known
        // sensor is reported once, 500 ms in, with a fixed RSSI of -60, where the library runs the
        // request's scan rounds on the radio.
        stopSearch();
        if (!isBluetoothOpened()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
            return;
        }
        final Object token = new Object();
        search = token;
        searchResponse = response;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (search == token) response.onSearchStarted();
            }
        });
        // the sensors around answer the first scan round
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (BedSensor s : BedSensor.all()) {
                    if (search != token) return;
                    String address = address(s.mac);
                    response.onDeviceFounded(new SearchResult(device(address, s.bleName()), s.bleName(), address, -60));
                }
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (search == token) {
                    search = null;
                    searchResponse = null;
                    response.onSearchStopped();
                }
            }
        }, Math.max(request.getDuration(), 1000));
    }

    public void stopSearch() {
        final SearchResponse response = searchResponse;
        search = null;
        searchResponse = null;
        if (response != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
        }
    }

    // ---- connection ----

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        // The options' connect timeout matters only when no sensor matches; a known sensor always
        // connects after 300 ms, whereas the library opens a real GATT connection with the
        // options' retries and timeouts.
        final BedSensor sensor = find(mac);
        if (!isBluetoothOpened() || sensor == null) {
            // nobody answers: the attempt ends when the connect time is over
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(Constants.REQUEST_FAILED, null);
                }
            }, isBluetoothOpened() ? options.getConnectTimeout() : 0);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNew;
                synchronized (LOCK) {
                    isNew = !links.containsKey(mac);
                    if (isNew) {
                        links.put(mac, new Link(mac, sensor));
                    }
                }
                if (isNew) {
                    status(mac, Constants.STATUS_CONNECTED);
                }
                response.onResponse(Constants.REQUEST_SUCCESS, profile());
            }
        }, 300);
    }

    public void disconnect(final String mac) {
        Link link;
        synchronized (LOCK) {
            link = links.remove(mac);
        }
        if (link != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    status(mac, Constants.STATUS_DISCONNECTED);
                }
            });
        }
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final Link link;
        synchronized (LOCK) {
            link = links.get(mac);
            // Only the UART notify characteristic of a linked sensor can be subscribed, and any
            // other pair fails, unlike the library, which enables notifications on the
            // characteristic it is given.
            if (link != null && UART_SERVICE.equals(service) && UART_NOTIFY.equals(character)) {
                link.notify = response;
            }
        }
        final boolean ok = link != null && link.notify == response;
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final Link link;
        synchronized (LOCK) {
            link = links.get(mac);
        }
        if (link == null || !UART_SERVICE.equals(service) || !UART_WRITE.equals(character)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(Constants.REQUEST_FAILED);
                }
            });
            return;
        }
        // The bytes go to the sensor's UART object, not over GATT as in the library; each answer
        // comes back as a notification, the first after 300 ms and the rest one second apart.
        List<byte[]> answers = link.uart.received(value);
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(Constants.REQUEST_SUCCESS);
            }
        });
        long delay = 300;
        for (final byte[] answer : answers) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    send(link, answer);
                }
            }, delay);
            delay += 1000;
        }
        // Once the UART reports streaming, a frame is sent each second until streaming stops or
        // the link is dropped; streamRunning keeps a later write from starting a second loop.
        if (link.uart.streaming() && !link.streamRunning) {
            link.streamRunning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!link.uart.streaming() || !isLinked(link)) {
                        link.streamRunning = false;
                        return;
                    }
                    send(link, link.sensor.bleFrame(System.currentTimeMillis()));
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    // ---- the radio's side ----

    private static boolean isLinked(Link link) {
        synchronized (LOCK) {
            return links.get(link.mac) == link;
        }
    }

    private static void send(Link link, byte[] frame) {
        BleNotifyResponse notify;
        synchronized (LOCK) {
            notify = links.get(link.mac) == link ? link.notify : null;
        }
        if (notify != null) {
            notify.onNotify(UART_SERVICE, UART_NOTIFY, frame);
        }
    }

    private static void status(String mac, int status) {
        List<BleConnectStatusListener> list;
        synchronized (LOCK) {
            List<BleConnectStatusListener> l = statusListeners.get(mac);
            list = l == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<BleConnectStatusListener>(l);
        }
        for (BleConnectStatusListener l : list) {
            l.onConnectStatusChanged(mac, status);
        }
    }

    private static BleGattProfile profile() {
        List<BleGattCharacter> characters = new ArrayList<BleGattCharacter>();
        characters.add(new BleGattCharacter(UART_WRITE, 0x0C));  // write, write without response
        characters.add(new BleGattCharacter(UART_NOTIFY, 0x10)); // notify
        List<BleGattService> services = new ArrayList<BleGattService>();
        services.add(new BleGattService(UART_SERVICE, characters));
        return new BleGattProfile(services);
    }

    private static BedSensor find(String address) {
        String mac = address == null ? "" : address.replace(":", "").toUpperCase();
        for (BedSensor s : BedSensor.all()) {
            if (s.mac.equals(mac)) return s;
        }
        return null;
    }

    private static String address(String mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) sb.append(':');
            sb.append(mac, i, i + 2);
        }
        return sb.toString();
    }

    /** The platform's device object for the address, carrying the advertised name. */
    private static BluetoothDevice device(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return null;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        try {
            // On the Robolectric host the remote name lives in the device's shadow.
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (Exception ignored) {
            // elsewhere the name comes from the radio itself
        }
        return device;
    }
}
