/*
 * Checks the EspTouch Wi-Fi setup screen, WifiDeviceConfigActivity1. The first test opens it from
 * a bound sensor's detail screen and sends the home network and password. It expects the screen to
 * close with a configured toast, the simulated sensor to hold the network name, and the backend to
 * see the sensor online. The second covers refusals: with mobile data only the screen leads to the
 * system Wi-Fi settings, a short password gets a toast, and a running setup can be cancelled. The
 * third starts without location permission and grants it through the screen's permission callback.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.widget.TextView;

import android.content.Intent;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/** Hand the home Wi-Fi to the sensor with EspTouch. */
public class WifiDeviceConfigActivity1Test extends DevicesTestBase {

    @Before
    public void locationAllowed() {
        // Granted before each test. The third test denies it again so that the screen has to
        // request it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(WifiDeviceConfigActivity1 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theSensorGetsTheHomeNetworkAndComesOnline() throws Exception {
        final String mac = "E0B1C2D3E401";
        String me = logIn("esp");
        String id = bind(me, mac);
        BedSensor sensor = onlyWaiting(mac);
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:01");
        // The third argument is the device config. With 2, the detail screen's Wi-Fi row leads to
        // WifiDeviceConfigActivity1, while the BLE test passes 6 and reaches
        // WifiDeviceConfigActivity.
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, detailOf(mac, id, 2, "", ""));
        click(detail, R.id.cotrol_device_wifi);
        final WifiDeviceConfigActivity1 setup = start(WifiDeviceConfigActivity1.class, nextStarted(detail));
        // The network name field is filled in from the Wi-Fi joined above.
        assertEquals("HomeNet", text(setup, R.id.et_wifi_name));

        type(setup, R.id.et_wifi_pwd, "homepass1");
        click(setup, R.id.wifi_next);
        // Once setup is running, the next button turns into a cancel button. That is why a second
        // click cancels in the next test.
        assertEquals(setup.getString(R.string.device_config_cancel), text(setup, R.id.wifi_next));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.isFinishing();
            }
        });
        assertEquals(setup.getString(R.string.guideview2_configed), ShadowToast.getTextOfLatestToast());
        assertEquals("HomeNet", sensor.ssid());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendSeesOnline(mac);
            }
        });
    }

    @Test
    public void noWifiOrAShortPasswordStopsItAndARunningSetupCanBeCancelled() throws Exception {
        logIn("espno");
        mobileDataOnly();
        // Started directly with tag "0" rather than from a detail screen.
        WifiDeviceConfigActivity1 setup = start(WifiDeviceConfigActivity1.class, new android.content.Intent().putExtra("tag", "0"));
        click(setup, R.id.wifi_next);
        // With mobile data only, the next button opens a popup whose go_conn button starts the
        // system Wi-Fi settings.
        popup().findViewById(R.id.go_conn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

        joinWifi("HomeNet", "aa:bb:cc:dd:ee:02");
        // The five-character "short" is refused with enter_wifi_pass, while the nine-character
        // "homepass1" below is accepted.
        type(setup, R.id.et_wifi_pwd, "short");
        click(setup, R.id.wifi_next);
        assertEquals(setup.getString(R.string.enter_wifi_pass), ShadowToast.getTextOfLatestToast());

        type(setup, R.id.et_wifi_pwd, "homepass1");
        click(setup, R.id.wifi_next);
        click(setup, R.id.wifi_next); // now the cancel button
        // After cancelling, the button and status return to their idle texts and the screen stays
        // open.
        assertEquals(setup.getString(R.string.choosewifiaty_config), text(setup, R.id.wifi_next));
        assertEquals(setup.getString(R.string.check_config), text(setup, R.id.status_details));
        assertTrue(!setup.isFinishing());
    }

    @Test
    public void onAFreshInstallItAsksForLocationAndSetsUpOnceAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BedSensor sensor = onlyWaiting("E0B1C2D3E403");
        joinWifi("HomeNet", "aa:bb:cc:dd:ee:03");
        final WifiDeviceConfigActivity1 setup = start(WifiDeviceConfigActivity1.class, new Intent().putExtra("tag", "0"));
        // Starting without the permission makes the screen request it. Robolectric does not answer
        // that request, so the test grants what was asked and calls onRequestPermissionsResult
        // itself with a single granted result.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(setup).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED}); // "Allow"
        type(setup, R.id.et_wifi_pwd, "homepass1");
        click(setup, R.id.wifi_next);
        waitUntil(setup::isFinishing);
        assertEquals("HomeNet", sensor.ssid());
    }
}
