package com.garsatix.ibreezee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.LoginAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.Utils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Base of the job tests: the backend stand-in runs in this JVM on this machine, and the app's own server
 * settings point at it (server 4, devhost localhost), as the launcher sets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
        sensor.SensorAccessPoint.start(); // the access point of a sensor beside the phone (sensor.macs)
    }

    @Before
    public void pointAppAtBackend() {
        BackendServer.reset();
        System.clearProperty("backend.organisations"); // every account logs in as an app account
        PreferenceUtil.commitInt("server", 4);
        PreferenceUtil.commitString("devhost", "localhost");
        // as in a new process: nobody is logged in (the app keeps its login in statics)
        MApplication.setGuanLi(null);
        MApplication.setMasterUser(null);
        MApplication.setCurrentUser(null);
        MainActivity.device = ""; // no sensor chosen on the home tab
        HttpRestClient.language = "zh_CN"; // its initial value; StartAty and the language screen change it
    }

    /** Waits until the latest toast shows this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** How many of the screen's own receivers are registered for the action. */
    protected static int receivers(Activity screen, String action) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getEnclosingClass() == screen.getClass() && w.intentFilter.hasAction(action)) n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds (background requests answer on it), at most 30 s (a loaded machine is slow). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one starts (waiting for it). */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return started(Robolectric.buildActivity(cls, intent).setup());
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return started(Robolectric.buildActivity(cls).setup());
    }

    private static final List<ActivityController<?>> mains = new ArrayList<>();

    private static <T extends Activity> T started(ActivityController<T> c) {
        if (c.get() instanceof MainActivity) mains.add(c);
        return c.get();
    }

    /** Main screens end with their test: their home tab stops its drawing thread, its timer and its socket. */
    @After
    public void destroyMainScreens() {
        for (ActivityController<?> c : mains) {
            c.pause().stop().destroy();
        }
        mains.clear();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** POSTs a form (name, value, ...) to the backend stand-in's appServer and returns its JSON answer. */
    protected static JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8083/appServer/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /** Registers the account with this phone number (password "secret1") on the backend, the way RegistAty does. */
    protected static void registerPhone(String username, String phone) throws Exception {
        post("api/getVerifyCode", "phone", phone, "tag", "register");
        post("api/register", "username", username, "phone", phone, "password", Utils.stringMD5("secret1"),
                "verifycode", BackendServer.verifyCode(phone));
    }

    /** Registers the account (e-mail, password "secret1") on the backend and logs in through LoginAty; returns its guardian id. */
    protected static String logIn(final String username) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        post("api/register", "username", username, "email", username + "@example.com", "password", hex.toString());
        PreferenceUtil.commitInt("isfirstlogin", 1);
        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, username);
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MApplication.getGuardian() != null && username.equals(MApplication.getGuardian().getUsername());
            }
        });
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen LoginAty opened is not what the caller waits for
        }
        return MApplication.getGuardian().getGuardian_id();
    }

    /** Registers the account as logIn does and logs in for the first time (isfirstlogin unset); returns what LoginAty opens. */
    protected static Intent firstLogIn(String username) throws Exception {
        post("api/register", "username", username, "email", username + "@example.com", "password", Utils.stringMD5("secret1"));
        LoginAty login = start(LoginAty.class);
        type(login, R.id.username, username);
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        return nextStarted(login);
    }

    /** The QR scanner the activity opened (lib_zxing stand-in) reads this text and returns it as the stand-in does. */
    protected static void scan(Activity activity, String text) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
        Bundle result = new Bundle();
        result.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        result.putString(CodeUtils.RESULT_STRING, text);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtras(result));
        ShadowLooper.idleMainLooper();
    }
}
