package com.garsatix.ibreezee;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.atys.LoginAty;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import sensor.BedSensor;
import sensor.Reading;

/** Base of the home-tab tests: an account whose own user sleeps on a bound sensor, logged in through LoginAty. */
public abstract class LiveTestBase extends AppTestBase {

    protected String guardianId;
    protected String userId;
    protected String deviceId;

    /** Registers the account (e-mail, password "secret1") on the backend and returns its guardian id. */
    protected static String account(String name) throws Exception {
        post("api/register", "username", name, "email", name + "@example.com", "password", Utils.stringMD5("secret1"));
        return post("api/login", "username", name, "verifycode", "secret1").getJSONObject("guardian").getString("guardian_id");
    }

    /**
     * Account "alice" whose own user is related to the sensor with this MAC (online at the backend when online is
     * set), logged in; returns the MainActivity the login opens.
     */
    protected MainActivity loggedInWithSensor(String mac, boolean online) throws Exception {
        guardianId = account("alice");
        deviceId = post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", mac)
                .getJSONObject("device").getString("device_id");
        userId = post("user/createUserAndRelativeDevice", "guardian_id", guardianId, "device_id", deviceId,
                "myself", "1", "user_id", "").getJSONObject("user").getString("user_id");
        if (online) BackendServer.deviceOnline(mac);
        return logInLive("alice");
    }

    /** Logs the account in through LoginAty with the phone's network up; returns the MainActivity the login opens. */
    protected MainActivity logInLive(String name) throws Exception {
        // what the system announces while the phone is online
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PreferenceUtil.commitInt("isfirstlogin", 1);
        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, name);
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        return startMain(nextStarted(login));
    }

    /** Starts MainActivity, whose window then gets the focus, as on a phone. */
    protected static MainActivity startMain(Intent intent) {
        MainActivity main = start(MainActivity.class, intent);
        main.onWindowFocusChanged(true);
        return main;
    }

    /** As waitUntil, but the main looper's clock follows real time, so the app's delayed messages fire (20 s max). */
    protected static void waitLive(Callable<Boolean> condition) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + 20000;
        while (true) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            if (condition.call()) return;
            if (now > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Waits until the view with this id shows one of these strings. */
    protected static void waitForText(final android.app.Activity a, final int id, final int... strings) throws Exception {
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = text(a, id);
                for (int s : strings) {
                    if (shown.equals(UIUtils.getString(s))) return true;
                }
                return false;
            }
        });
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until a shown view with this id (0: any text view) holds a text view showing text; returns that view. */
    protected static View waitForRow(final android.app.Activity a, final int rowId, final String text) throws Exception {
        final View[] row = new View[1];
        waitLive(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = find(a.getWindow().getDecorView(), rowId, text, false);
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** Waits for the row as waitForRow does and clicks it. */
    protected static void clickRow(android.app.Activity a, int rowId, String text) throws Exception {
        waitForRow(a, rowId, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, int rowId, String text, boolean inRow) {
        if (v.getVisibility() != View.VISIBLE) return null;
        boolean row = inRow || rowId == 0 || v.getId() == rowId;
        if (row && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), rowId, text, row);
                if (found != null) return rowId != 0 && v.getId() == rowId ? v : found;
            }
        }
        return null;
    }

    /** Waits until the home tab shows one of the sensor's readings of the last seconds. */
    protected static void waitForReading(final MainActivity main, final BedSensor sensor) throws Exception {
        try {
            waitLive(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return showsReading(main, sensor);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + text(main, R.id.hr) + " " + text(main, R.id.rr) + " "
                    + text(main, R.id.tvMainAtyStatus));
        }
    }

    private static boolean showsReading(MainActivity main, BedSensor sensor) {
        String hr = text(main, R.id.hr), rr = text(main, R.id.rr), status = text(main, R.id.tvMainAtyStatus);
        long now = System.currentTimeMillis();
        for (long t = now; t > now - 4000; t -= 1000) {
            Reading r = sensor.readingAt(t);
            if (!r.inBed) {
                if (hr.equals("--") && status.equals(UIUtils.getString(R.string.realtimefragment_outworking))) return true;
            } else if (r.move >= 6) {
                if (status.equals(UIUtils.getString(R.string.expandablelistadapter_move))) return true;
            } else if (hr.equals("" + r.hr) && status.equals(UIUtils.getString(R.string.realtimefragment_working))
                    && rr.equals(r.rr == 0 ? UIUtils.getString(R.string.rrstop_like) : "" + r.rr)) {
                return true;
            }
        }
        return false;
    }
}
