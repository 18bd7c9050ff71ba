package com.garsatix.ibreezee.jsonbean;

import java.io.Serializable;

/**
 * A sensor of the guardian (device/getDeviceManager device_list[]), read with fastjson, which also
 * matches the snake_case keys (device_id, device_mac, ...) to these properties.
 * userId is the uid of the user the device is related to; deviceConfig is the network type (1 BLE, 2 Wi-Fi, 3 GPRS, 5 NB, 6).
 */
public class SleepDevice implements Serializable {
    private int deviceId;
    private String deviceMac;
    private String bluetoothName;
    private int deviceConfig;
    private String userId;
    private String nickname;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public int getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(int deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
