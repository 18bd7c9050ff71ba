/*
 * Holds the device bound during the first-run guide, namely its id, mac, name and type code, with
 * a toString for logging.
 */
package com.garsatix.ibreezee.data;

/**
 * The device just bound in the first-run guide (device/batchAddDevice "device"). devicetype is its
 * device_config: 1 BLE, 2/6 Wi-Fi, 3 GPRS, 5 NB.
 */
public class DeviceInfo {

    private String device_id;
    private String mac;
    private String blueName;
    /**
     * A missing key leaves 0, which is none of the listed type codes.
     */
    private int devicetype;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so a null field prints as the word null instead of throwing.
        return "DeviceInfo{device_id=" + device_id + ", mac=" + mac + ", blueName=" + blueName
                + ", devicetype=" + devicetype + "}";
    }
}
