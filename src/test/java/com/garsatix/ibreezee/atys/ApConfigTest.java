/*
 * Tests the access-point setup screen and the Wi-Fi page against simulated bed sensors from
 * DevicesTestBase. Each ApConfig test joins a Wi-Fi network and opens the screen with the intent
 * fromEasySetup builds. It then taps next and checks what the sensor received, whether the backend
 * sees the sensor online, and which dialog or toast was shown. One test points "sensor.ap.host" at
 * an address where nothing answers, and accessPointBack removes that property after every test so
 * it does not leak into the next one. Two tests check the Wi-Fi page's sending and its broadcast
 * receiver count.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/** Hand the home Wi-Fi to the sensor through the sensor's own access point. */
public class ApConfigTest extends DevicesTestBase {

    /** What EasyConfigActivity hands on when its setup failed (its failure dialog, or "no" to "is the light on?"). */
    static Intent fromEasySetup(String ssid, String pwd, String mac, String tag) {
        // A null mac means the screen has no sensor to wait for; tag "moreactivity" marks an entry
        // from the More page, and the other tests pass "0".
        return new Intent().putExtra("wifiname", ssid).putExtra("wifipwd", pwd).putExtra("devicemac", mac).putExtra("tag", tag);
    }

    @After
    public void accessPointBack() {
        // Runs after each test, whether it passed or failed.
        System.clearProperty("sensor.ap.host");
    }

    /**
     * Wraps isFinishing as a Callable so waitUntil can poll it.
     */
    private static Callable<Boolean> finishing(final ApConfig ap) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ap.isFinishing();
            }
        };
    }

    /**
     * Each poll asks the backend again, so the wait ends on the first answer that sees the sensor
     * online.
     */
    private static Callable<Boolean> online(final String mac) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendSeesOnline(mac);
            }
        };
    }

    @Test
    public void fromTheMorePageTheSensorGetsTheNetworkAndThePersonIsAskedAboutItsLight() throws Exception {
        String mac = "A1B1C2D3E401";
        // This sensor is not beside the phone; its ssid still being null at the end shows that the
        // network went only to the nearby sensor.
        BedSensor other = BedSensor.of("A1B1C2D3E4FF"); // another account's sensor, also waiting, far away
        final BedSensor sensor = besidePhone(mac);
        joinWifi("RAK475-2F01", "aa:bb:cc:dd:ee:05"); // the sensor's own access point
        ApConfig ap = open(ApConfig.class, fromEasySetup("HomeNet", "homepass1", null, "moreactivity"));
        assertEquals("HomeNet", ((TextView) ap.findViewById(R.id.et_wifi_name)).getText().toString());

        click(ap, R.id.wifi_next);
        // The question dialog appears only after the sending finishes in the background.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ap.getString(R.string.ask_config_device),
                ((TextView) ask.getWindow().getDecorView().findViewById(R.id.title)).getText().toString());
        // By the time the dialog asks, the sensor already holds the network name.
        assertEquals("HomeNet", sensor.ssid());
        // The test waits for the backend to see the sensor online before answering yes, which then
        // closes the screen.
        waitUntil(online(mac));
        clickInDialog(ask, R.id.getup_dialog_yes);
        assertTrue(ap.isFinishing());
        assertEquals(null, other.ssid());
    }

    @Test
    public void withTheSensorsMacItWaitsUntilTheServerSeesTheSensorOnline() throws Exception {
        String mac = "A1B1C2D3E402";
        logIn("apwait"); // the realtime server's address comes with the first request
        besidePhone(mac);
        joinWifi("RAK475-2F02", "aa:bb:cc:dd:ee:06");
        // With the sensor's mac given there is no question dialog; the screen itself waits for the
        // backend, then finishes with a success toast.
        ApConfig ap = open(ApConfig.class, fromEasySetup("HomeNet", "homepass1", mac, "0"));
        click(ap, R.id.wifi_next);
        waitUntil(finishing(ap));
        assertEquals(ap.getString(R.string.guideview2_configed), ShadowToast.getTextOfLatestToast());
        assertTrue(backendSeesOnline(mac));
    }

    @Test
    public void fromTheWifiPageTheSensorGetsTheTypedNetworkAndOnlySuccessIsTold() throws Exception {
        final BedSensor sensor = besidePhone("A1B1C2D3E403");
        WifiActivity wifi = open(WifiActivity.class, new Intent());
        type(wifi, R.id.et_wifi_name, "HomeNet");
        type(wifi, R.id.et_wifi_pwd, "homepass1");
        click(wifi, R.id.wifi_next);
        // Next opens a popup of choices, and the item tapped is the one that starts the Wi-Fi
        // setup.
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.wifi_config).performClick();
        waitForToast(wifi.getString(R.string.deploy_secc));
        assertEquals("HomeNet", sensor.ssid());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the send-failed timeout has passed
        // The success toast is still the latest after the timeout, so no failure message followed
        // it.
        assertEquals(wifi.getString(R.string.deploy_secc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWifiPageListensOnceHoweverOftenItResumesAndNotAfterClosing() {
        // setup already resumes the page once, and the extra pause and resume must not register a
        // second "connandsend" receiver.
        ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class).setup();
        wifi.pause().resume();
        assertEquals(1, receivers(wifi.get(), "connandsend"));
        // After destroy no receiver for that action is left.
        wifi.pause().stop().destroy();
        assertEquals(0, receivers(wifi.get(), "connandsend"));
    }

    @Test
    public void withoutANameOrAnAccessPointNothingIsSetAndTheWaitEnds() throws Exception {
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:07"); // not the sensor's access point
        // Empty name and password; a toast on opening reports that the phone is not on the
        // sensor's access point.
        ApConfig ap = open(ApConfig.class, fromEasySetup("", "", null, "0"));
        assertEquals(ap.getString(R.string.choose_device_wifi), ShadowToast.getTextOfLatestToast());
        click(ap, R.id.wifi_next);
        // An empty network name is refused before anything is sent.
        assertEquals(ap.getString(R.string.enter_wifi), ShadowToast.getTextOfLatestToast());

        System.setProperty("sensor.ap.host", "127.0.0.2"); // no access point answers there
        type(ap, R.id.et_wifi_name, "HomeNet"); // an empty password is allowed (an open network)
        // Clearing the toasts makes the count start at zero, so the wait below ends on the first
        // toast after the tap.
        ShadowToast.reset();
        click(ap, R.id.wifi_next);
        // A loading dialog stays up while the screen tries to reach the access point.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        // The failed connection first repeats the hint to join the sensor's access point.
        assertEquals(ap.getString(R.string.choose_device_wifi), ShadowToast.getTextOfLatestToast());
        // Moving the main looper 10 seconds ahead lets the waiting time run out, which closes the
        // loading dialog and reports that nothing was set.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertEquals(ap.getString(R.string.guideview2_noconfiged), ShadowToast.getTextOfLatestToast());
    }
}
