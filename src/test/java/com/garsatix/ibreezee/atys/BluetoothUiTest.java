package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import org.junit.Test;

/** The Bluetooth set-up page: its bind switch, turned off while no user is linked, unbinds the sensor. */
public class BluetoothUiTest extends DevicesTestBase {

    @Test
    public void turningTheBindSwitchOffUnbindsTheSensor() throws Exception {
        String me = logIn("unbinder");
        bind(me, "B0B1C2D3E431");
        DeviceManageActivity list = open(DeviceManageActivity.class, new Intent());
        waitUntil(() -> showing(list.getWindow().getDecorView(), "B0B1C2D3E431") != null);

        BluetoothUi page = open(BluetoothUi.class, new Intent().putExtra("wifiname", "HomeNet").putExtra("wifipwd", "homepass1"));
        click(page, R.id.toggleButton);
        waitUntil(page::isFinishing);
        assertEquals(0, post("device/getDeviceManager", "guardian_id", me).getJSONArray("device_list").length());
    }
}
