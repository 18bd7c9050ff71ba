/*
 * Covers the network picker opened from the access-point setup screen. The picker lists the SSIDs
 * from the phone's Wi-Fi scan, and the chosen one returns to the setup screen as an activity
 * result. The scan results are set on the shadow WifiManager before each picker starts, so every
 * start reads a fresh list.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;

/** Pick the network for the sensor from the phone's Wi-Fi scan. */
public class DeviceWifiDetailActivityTest extends DevicesTestBase {

    @Test
    public void theNetworksAroundAreListedAndThePickedOneFillsTheSetup() throws Exception {
        joinWifi("RAK475-2F03", "aa:bb:cc:dd:ee:08");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // An empty scan makes the picker show its "no Wi-Fi" message instead of a list.
        shadowOf(wifi).setScanResults(Collections.<ScanResult>emptyList());
        ApConfig ap = open(ApConfig.class, ApConfigTest.fromEasySetup("HomeNet", "homepass1", null, "moreactivity"));

        click(ap, R.id.iv_wifi_search);
        ShadowActivity.IntentForResult pick = shadowOf(ap).getNextStartedActivityForResult();
        DeviceWifiDetailActivity nothing = start(DeviceWifiDetailActivity.class, pick.intent);
        assertEquals(nothing.getString(R.string.MsgWifi), ((TextView) nothing.findViewById(R.id.tvMessage)).getText().toString());

        // Three results, of which one has an empty SSID; the picker drops that one and keeps the
        // order of the rest, so it lists exactly "HomeNet" then "Cafe".
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:dd:ee:09", "", -40, 2437),
                ShadowScanResult.newInstance("", "aa:bb:cc:dd:ee:10", "", -60, 2412), // a hidden network
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:11", "", -70, 2412)));
        DeviceWifiDetailActivity around = start(DeviceWifiDetailActivity.class, pick.intent);
        ListView list = (ListView) around.findViewById(R.id.wlan_list);
        assertEquals(Arrays.asList("HomeNet", "Cafe"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is "Cafe"; picking it finishes the picker with that SSID as its result.
        list.performItemClick(null, 1, 1);
        assertTrue(around.isFinishing());

        // The result is delivered by hand, and the setup screen then puts the picked name in its
        // name box and clears the password box.
        shadowOf(ap).receiveResult(pick.intent, shadowOf(around).getResultCode(), shadowOf(around).getResultIntent());
        assertEquals("Cafe", ((TextView) ap.findViewById(R.id.et_wifi_name)).getText().toString());
        assertEquals("", ((TextView) ap.findViewById(R.id.et_wifi_pwd)).getText().toString());
    }
}
