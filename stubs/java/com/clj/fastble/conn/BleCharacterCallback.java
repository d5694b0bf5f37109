// Stands in for the FastBle library (com.clj.fastble): the Bluetooth lock is a device that is not
// available here, so a simulated lock answers instead.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

/** Result of a write to, or a notification from, one characteristic; called on the main looper. */
public abstract class BleCharacterCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);

    public abstract void onInitiatedResult(boolean result);
}
