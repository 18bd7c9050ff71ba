package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import org.junit.Test;

/** The Bluetooth set-up page of the sensor listed first: unbind it, or relate a user to it. */
public class BluetoothUiTest extends DevicesTestBase {

    /** Lists the bound sensor on the device screen, then opens the page as the Wi-Fi pages do. */
    private BluetoothUi pageOf(String mac) throws Exception {
        DeviceManageActivity list = open(DeviceManageActivity.class, new Intent());
        waitUntil(() -> showing(list.getWindow().getDecorView(), mac) != null);
        return open(BluetoothUi.class, new Intent().putExtra("wifiname", "HomeNet").putExtra("wifipwd", "homepass1"));
    }

    @Test
    public void turningTheBindSwitchOffUnbindsTheSensor() throws Exception {
        String me = logIn("unbinder");
        bind(me, "B0B1C2D3E431");
        BluetoothUi page = pageOf("B0B1C2D3E431");
        click(page, R.id.toggleButton);
        waitUntil(page::isFinishing);
        assertEquals(0, post("device/getDeviceManager", "guardian_id", me).getJSONArray("device_list").length());
    }

    @Test
    public void theUserRowRelatesAUserToThisSensor() throws Exception {
        String me = logIn("relater");
        String sensor = bind(me, "B0B1C2D3E432");
        BluetoothUi page = pageOf("B0B1C2D3E432");
        click(page, R.id.cotrol_device_guanlian);
        assertEquals(Integer.parseInt(sensor), nextStarted(page).getIntExtra("deviceid", 0));
    }
}
