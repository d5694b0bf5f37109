// Stands in for the FastBle library (com.clj.fastble): the Bluetooth lock is a device that is not
// available here, so a simulated lock answers instead.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** One advertisement seen during a scan: the device and the name it advertises. */
public class ScanResult {

    private BluetoothDevice device;
    private String name;

    public ScanResult(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }
}
