/*
 * Bound service that scans for a BLE lock by name, connects, subscribes to its notifications and
 * writes hex commands to it, all through one BleManager created in onCreate. Clients bind, get the
 * service from BluetoothBinder, register a Callback with setScanCallback, then call
 * scanAndConnect1. gattCallback forwards scan and connection events to that Callback. Once
 * connected, notifyCallback receives lock reports, decodes them and passes on the decoded key
 * value with the raw text. Writes and notifications use the same characteristic under one service
 * UUID.
 */
package com.ellevia.main.a77zuche.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.ellevia.main.a77zuche.utils.BluetoothDecodeUtils;

/**
 * 蓝牙服务：扫描、连接蓝牙锁，下发指令，解析锁上报的状态
 */
public class BluetoothService extends Service {

    private static final String TAG = "BluetoothService";
    /**
     * Scan timeout in milliseconds, passed to scanNameAndConnect.
     */
    private static final long TIME_OUT = 5000;
    private static final String UUID_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * The write and notify UUIDs are identical, so commands and lock reports travel over one
     * characteristic.
     */
    private static final String UUID_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String UUID_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private final BluetoothBinder mBinder = new BluetoothBinder();
    private BleManager bleManager;
    /**
     * Single client listener. scanAndConnect1 and every GATT and notify callback call it without a
     * null check, so it must be set before scanning.
     */
    private Callback mCallback;

    public interface Callback {
        void onStartScan();
        void onScanning(ScanResult result);
        void onScanComplete();
        void onConnecting();
        void onConnectFail();
        void onDisConnected();
        void onConnectSuccess();
        void onCharacteristicChanged(int keyvalue, String code);
        void onServicesDiscovered();
    }

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleManager = new BleManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isBlueEnable() {
        return bleManager.isBlueEnable();
    }

    public boolean isConnected() {
        return bleManager.isConnected();
    }

    public boolean isInScanning() {
        return bleManager.isInScanning();
    }

    public void cancelScan() {
        bleManager.cancelScan();
    }

    public void closeConnect() {
        bleManager.closeBluetoothGatt();
    }

    public BluetoothGatt getGatt() {
        return bleManager.getBluetoothGatt();
    }

    /**
     * 按名称扫描并连接
     */
    public void scanAndConnect1(String name) {
        // onStartScan fires before the scan is attempted, so the client sees it even when
        // scanNameAndConnect returns false. That case is only logged.
        mCallback.onStartScan();
        if (!bleManager.scanNameAndConnect(name, TIME_OUT, false, gattCallback)) {
            Log.i(TAG, "扫描未开始");
        }
    }

    /**
     * hex为十六进制字符串指令
     */
    public void write(String uuid_service, String uuid_write, String hex, BleCharacterCallback callback) {
        // The hex command text is converted to bytes with HexUtil before it is written to the
        // given characteristic.
        bleManager.writeDevice(uuid_service, uuid_write, HexUtil.hexStringToBytes(hex), callback);
    }

    public void writeData(String hex) {
        // Uses the fixed service and write UUIDs. Success or failure is only logged, so callers
        // learn nothing about the result.
        write(UUID_SERVICE, UUID_WRITE, hex, new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                Log.i(TAG, "writeData onSuccess");
            }

            @Override
            public void onFailure(BleException exception) {
                Log.i(TAG, "writeData onFailure " + exception);
            }

            @Override
            public void onInitiatedResult(boolean result) {
            }
        });
    }

    private BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onFoundDevice(ScanResult scanResult) {
            // A match ends the scan and the connection starts at once, so the client gets these
            // three events in this order.
            mCallback.onScanning(scanResult);
            mCallback.onScanComplete();
            mCallback.onConnecting();
        }

        @Override
        public void onNotFoundDevice() {
            mCallback.onScanComplete();
            mCallback.onConnectFail();
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            // The notify subscription is made before the client hears of success, so lock reports
            // reach notifyCallback without the client doing anything.
            bleManager.notify(UUID_SERVICE, UUID_NOTIFY, notifyCallback);
            mCallback.onConnectSuccess();
        }

        @Override
        public void onConnectFailure(BleException exception) {
            mCallback.onConnectFail();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mCallback.onServicesDiscovered();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the disconnected state is forwarded; other state changes are ignored here.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mCallback.onDisConnected();
            }
        }
    };

    /**
     * 锁上报的状态：解析后交给回调
     */
    private BleCharacterCallback notifyCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic characteristic) {
            // The raw bytes become text using the platform default charset. This text is both the
            // decoder input and the code passed on to the client.
            String msg = new String(characteristic.getValue());
            Log.i(TAG, "蓝牙上报" + msg);
            int keyvalue;
            try {
                keyvalue = BluetoothDecodeUtils.decodeNormalMsg(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // A report that fails to decode is logged and dropped, so the client is not called
                // for it.
                return;
            }
            mCallback.onCharacteristicChanged(keyvalue, msg);
        }

        @Override
        public void onFailure(BleException exception) {
            Log.i(TAG, "notify onFailure " + exception);
        }

        @Override
        public void onInitiatedResult(boolean result) {
        }
    };
}
