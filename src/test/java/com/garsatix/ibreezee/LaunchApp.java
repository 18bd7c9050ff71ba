package com.garsatix.ibreezee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.utils.PreferenceUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric (the Android host here): boots the manifest's Application, starts the
 * LAUNCHER activity (or the one named), follows the activities the app starts, prints the visible view tree and
 * saves a PNG of the window. Like a device admin, it first points the app's own server setting at this machine
 * (pref server = 4, devhost = -Ddevhost, default localhost), where the backend stand-in runs
 * (mvn -q test-compile exec:exec@server). Not a unit test; start it with
 *   mvn -q test-compile exec:exec@launch          (optional: -Dactivity=.atys.LoginAty)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// app classes instrumented: EasyConfigActivity's System.loadLibrary("simpleconfiglib") is then a no-op
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.garsatix.ibreezee")
public class LaunchApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("launch.activity", args[0]);
        if (args.length > 1) System.setProperty("launch.png", args[1]);
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.commitInt("server", 4);
        PreferenceUtil.commitString("devhost", System.getProperty("devhost", "localhost"));
        sensor.SensorAccessPoint.start(); // the access point of a sensor beside the phone (-Dsensor.macs)
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        Activity activity = start(intent);
        // follow startActivity() calls the way a user sees them (StartAty waits on a worker thread first)
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            for (int wait = 0; wait < 100 && next == null; wait++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            if (next == null || next.getComponent() == null) break;
            activity = start(next);
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity:    " + activity.getClass().getName() + "  window " + root.getWidth() + "x" + root.getHeight());
        dump(root, "  ");

        String png = System.getProperty("launch.png", "target/screenshot.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  " + new java.io.File(png).getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try { return "@" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
    }
}
