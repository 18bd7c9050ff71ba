package com.garsatix.ibreezee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Base of the report tests: a logged-in account whose user sleeps on a sensor with stored readings. */
public abstract class ReportsTestBase extends AppTestBase {

    protected static final String MAC = "A1B2C3D4E5F0";
    protected static final long DAY = 24 * 3600 * 1000L;
    protected String userId;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Account, bound sensor, user related to it (readings stored from storedFrom), logged in as LoginAty leaves it. */
    protected void loggedInWithSensor(long storedFrom) throws Exception {
        post("8083/appServer/api/register", "username=alice&email=alice@example.com&password=" + Utils.stringMD5("secret"));
        String gid = post("8083/appServer/api/login", "username=alice&verifycode=secret")
                .getJSONObject("guardian").getString("guardian_id");
        String deviceId = post("8083/appServer/device/batchAddDevice", "guardian_id=" + gid + "&device_mac=" + MAC)
                .getJSONObject("device").getString("device_id");
        userId = post("8083/appServer/user/createUserAndRelativeDevice", "guardian_id=" + gid + "&device_id=" + deviceId
                + "&nickname=Bob&sex=M&age=40").getJSONObject("user").getString("user_id");
        BackendServer.deviceOnline(MAC, storedFrom);
        Guandian g = new Guandian();
        g.setGuardian_id(gid);
        g.setUsername("alice");
        MApplication.setGuanLi(g);
        User u = new User();
        u.setUid(userId);
        u.setNickname("Bob");
        u.setAge(40);
        MApplication.setCurrentUser(u);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login", Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", true).commit();
    }

    /** Starts the activity; it is destroyed after the test, as the app's one process would have it. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void destroyOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    /** The main screen on tab 2, once the daily report has loaded (five sections with data). */
    protected MainActivity reportsTab() throws Exception {
        final MainActivity main = open(MainActivity.class, null);
        click(main, R.id.tabNeiyi);
        final View screen = main.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen, R.id.total_time).size() == 5;
            }
        });
        return main;
    }

    /** The backend's report of this user (iBreezeeCommon path) for date. */
    protected JSONObject report(String path, String date) throws Exception {
        return post("8081/iBreezeeCommon/" + path, "user_id=" + userId + "&date=" + date);
    }

    protected static JSONObject post(String portAndPath, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + portAndPath).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /** The texts of the shown text views with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        for (View v : shown(root, id)) found.add(((TextView) v).getText().toString());
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }
}
