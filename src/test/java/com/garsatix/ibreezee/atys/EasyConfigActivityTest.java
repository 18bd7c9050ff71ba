/*
 * Tests the "more" page's easy Wi-Fi setup screen, which sends the home network to a waiting
 * sensor and then waits for it to come online. The screen fills the network name from the phone's
 * current Wi-Fi and reads the scan results to find that network's frequency. It enables the next
 * button only when the network is on the 2.4 GHz band and Wi-Fi is on. A password that is too
 * short is refused with a toast.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.HttpRestClient;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/**
 * Hand the home Wi-Fi to the sensor with Realtek SimpleConfig, from the settings' "more" page. The screen loads
 * the library's JNI part; with the app's classes instrumented, Robolectric makes that load a no-op (the SCLibrary
 * stand-in does the work).
 */
@Config(instrumentedPackages = "com.garsatix.ibreezee")
public class EasyConfigActivityTest extends DevicesTestBase {

    /**
     * Marks the screen as opened from the "more" page; the second test uses it to open the screen
     * directly.
     */
    private static final Intent FROM_MORE = new Intent().putExtra("tag", "moreactivity");

    /**
     * Resets the static appAccount flag after each test, so whatever value a test leaves does not
     * carry into the next test in the same process.
     */
    @After
    public void appAccountAgain() {
        HttpRestClient.appAccount = true;
    }

    private static String text(EasyConfigActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theSensorGetsTheHomeNetworkAndComesOnline() throws Exception {
        final String mac = "F0B1C2D3E401";
        // This property gives the account an organisation, which is what makes the "more" page
        // show the easy-setup row.
        System.setProperty("backend.organisations", "easy"); // an organisation's account: the "more" page offers the easy setup
        logIn("easy");
        // A sensor that waits for provisioning; provisioned() and ssid() are read back later to
        // confirm what the screen sent.
        final BedSensor sensor = onlyWaiting(mac);
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:03");
        MoreActivity more = open(MoreActivity.class, new Intent());
        assertEquals(View.VISIBLE, more.findViewById(R.id.easyConfig).getVisibility());
        click(more, R.id.easyConfig);
        EasyConfigActivity easy = open(EasyConfigActivity.class, nextStarted(more));
        assertEquals("HomeNet", text(easy, R.id.et_wifi_name));

        type(easy, R.id.et_wifi_pwd, "homepass1");
        click(easy, R.id.wifi_next);
        // Provisioning runs in the background, so the test polls the sensor and then checks the
        // progress dialog is still up while the sensor joins.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sensor.provisioned();
            }
        });
        assertEquals("HomeNet", sensor.ssid());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the progress, while the setup goes on
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendSeesOnline(mac);
            }
        });
    }

    @Test
    public void onlyA24GhzNetworkWithALongEnoughPasswordCanBeSet() throws Exception {
        logIn("easyno");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        joinWifi("FastNet", "aa:bb:cc:dd:ee:04");
        // 5180 MHz is a 5 GHz channel, so the screen disables "next" and shows the frequency tip.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("FastNet", "aa:bb:cc:dd:ee:04", "", -40, 5180)));
        EasyConfigActivity fast = open(EasyConfigActivity.class, FROM_MORE);
        assertFalse(fast.findViewById(R.id.wifi_next).isEnabled());
        assertEquals(fast.getString(R.string.net_frequency_tip), text(fast, R.id.net_status));

        // With the same network on 2437 MHz, which is 2.4 GHz channel 6, "next" is enabled, but a
        // five-character password is still refused by toast.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("FastNet", "aa:bb:cc:dd:ee:04", "", -40, 2437)));
        EasyConfigActivity slow = open(EasyConfigActivity.class, FROM_MORE);
        assertTrue(slow.findViewById(R.id.wifi_next).isEnabled());
        type(slow, R.id.et_wifi_pwd, "short");
        click(slow, R.id.wifi_next);
        assertEquals(slow.getString(R.string.enter_wifi_pass), ShadowToast.getTextOfLatestToast());

        // With Wi-Fi switched off, the screen shows the network-error tip in the status line.
        wifi.setWifiEnabled(false);
        EasyConfigActivity off = open(EasyConfigActivity.class, FROM_MORE);
        assertEquals(off.getString(R.string.net_error_tip), text(off, R.id.net_status));
    }
}
