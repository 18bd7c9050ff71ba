package com.garsatix.ibreezee.ble;

/**
 * A sensor being set up over BLE, kept in one of 10 slots. The slot index is the device id under which
 * MultiBluetoothLE hands the sensor's frames to the ndk layer (SleepUnpack.getWifiData(id)).
 */
public class BluetoothModel {

    public static final int MAX = 10;
    private static final BluetoothModel[] models = new BluetoothModel[MAX];
    public static int size = 0;

    public String name;
    /** 2 = connection requested, 1 = connected. */
    public int status;

    /** Puts the model in the first free slot. */
    public static synchronized void addDeviceModel(BluetoothModel model) {
        for (int i = 0; i < MAX; i++) {
            if (models[i] == null) {
                models[i] = model;
                size++;
                return;
            }
        }
    }

    /** The slot of the device with that name, or -1. */
    public static synchronized int isContain(String name) {
        for (int i = 0; i < MAX; i++) {
            if (models[i] != null && models[i].name != null && models[i].name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized void editStatus(String name, int status) {
        int i = isContain(name);
        if (i != -1) {
            models[i].status = status;
        }
    }

    /** Frees the slot of the device with that name. */
    public static synchronized void removeDeviceModelByName(String name) {
        int i = isContain(name);
        if (i != -1) {
            models[i] = null;
            size--;
        }
    }
}
