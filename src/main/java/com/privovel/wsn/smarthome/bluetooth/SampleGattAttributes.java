/*
 * UUID strings in the Bluetooth base-UUID form. BleService uses the service UUID and the
 * characteristic UUID to find the characteristic it talks to. The fields are public static and not
 * final.
 */
package com.privovel.wsn.smarthome.bluetooth;

public class SampleGattAttributes {
    public static String  CLIENT_CHARACTERISTIC_NOTIFICATION_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static String  CLIENT_CHARACTERISTIC_CONFIG = "0000f001-0000-1000-8000-00805f9b34fb";

    public static String  CLIENT_GATTSERVICE_CONFIG = "0000ffb0-0000-1000-8000-00805f9b34fb";
}
