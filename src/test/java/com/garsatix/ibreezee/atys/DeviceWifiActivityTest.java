/*
 * Pushes a home network to a sensor through the "more" page's hidden row. The row leads to a
 * network-entry screen, and that screen's result is fed back into the "more" page by hand. The
 * test then waits for the page's success popup, for the sensor to report the new SSID, and for the
 * backend to see the sensor online. A password that is too short is refused before anything is
 * sent.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import android.content.Intent;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sensor.BedSensor;

/** Hidden: the "more" page pushes a saved network to the sensor over its access point. */
public class DeviceWifiActivityTest extends DevicesTestBase {

    @Test
    public void theSavedNetworkIsPushedToTheSensor() throws Exception {
        String mac = "A2B1C2D3E401";
        logIn("pusher");
        // Puts a sensor next to the phone and joins the phone to the named network before the page
        // opens, so the page has a sensor to reach.
        final BedSensor sensor = besidePhone(mac);
        joinWifi("RAK475-2F05", "aa:bb:cc:dd:ee:13");
        final MoreActivity more = open(MoreActivity.class, new Intent());
        assertEquals(View.GONE, more.findViewById(R.id.rlble).getVisibility()); // the row is hidden in this version
        // performClick still fires on a view that is GONE, so the hidden row's flow can be
        // exercised even though users cannot tap it.
        click(more, R.id.rlble);
        popup().findViewById(R.id.queding).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(more).getNextStartedActivityForResult();
        DeviceWifiActivity wifi = start(DeviceWifiActivity.class, choose.intent);

        type(wifi, R.id.et_wifi_name, "HomeNet");
        type(wifi, R.id.et_wifi_pwd, "short");
        click(wifi, R.id.wifi_next);
        // "short" is refused with a length toast and the screen stays open; "homepass1" is
        // accepted and the screen finishes with its result.
        assertEquals(wifi.getString(R.string.pls_check_length), ShadowToast.getTextOfLatestToast());
        type(wifi, R.id.et_wifi_pwd, "homepass1");
        click(wifi, R.id.wifi_next);
        assertTrue(wifi.isFinishing());

        // Robolectric does not deliver activity results on its own, so the code and data from the
        // entry screen are passed back to the "more" page explicitly.
        shadowOf(more).receiveResult(choose.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View shown = popup();
                // The success popup shows the configured message followed by "!", and that text
                // marks the end of the push.
                return more.getString(R.string.guideview2_configed).concat("!")
                        .equals(((TextView) shown.findViewById(R.id.msg)).getText().toString());
            }
        });
        assertEquals("HomeNet", sensor.ssid());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendSeesOnline(mac);
            }
        });
    }
}
