package com.garsatix.ibreezee;

import android.content.Intent;
import android.net.ConnectivityManager;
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

/** Base of the home-tab tests: an account whose own user sleeps on a bound sensor, logged in through LoginAty. */
public abstract class LiveTestBase extends AppTestBase {

    protected String guardianId;
    protected String userId;
    protected String deviceId;

    /**
     * Account "alice" whose own user is related to the sensor with this MAC (online at the backend when online is
     * set), logged in through LoginAty with the phone's network up; returns the MainActivity the login opens.
     */
    protected MainActivity loggedInWithSensor(String mac, boolean online) throws Exception {
        post("api/register", "username", "alice", "email", "alice@example.com", "password", Utils.stringMD5("secret1"));
        guardianId = post("api/login", "username", "alice", "verifycode", "secret1")
                .getJSONObject("guardian").getString("guardian_id");
        if (mac != null) {
            deviceId = post("device/batchAddDevice", "guardian_id", guardianId, "device_mac", mac)
                    .getJSONObject("device").getString("device_id");
            userId = post("user/createUserAndRelativeDevice", "guardian_id", guardianId, "device_id", deviceId,
                    "myself", "1", "user_id", "").getJSONObject("user").getString("user_id");
            if (online) BackendServer.deviceOnline(mac);
        }
        // what the system announces while the phone is online
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PreferenceUtil.commitInt("isfirstlogin", 1);
        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, "alice");
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        return start(MainActivity.class, nextStarted(login));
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
}
