// Stands in for the FastBle library (com.clj.fastble): the Bluetooth lock is a device that is not
// available here, so a simulated lock answers instead.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

/**
 * Events of BleManager.scanNameAndConnect, on the main looper. The inherited
 * onServicesDiscovered and onConnectionStateChange report service discovery and a dropped link.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onFoundDevice(ScanResult scanResult);

    public abstract void onNotFoundDevice();

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);
}
