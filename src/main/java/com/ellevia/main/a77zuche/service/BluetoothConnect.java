/*
 * Connects to a Bluetooth device by name through BluetoothService and sends it one command chosen
 * by lock type. connectTobluetooth stores name and type and checks location permission; when
 * granted it either binds the service or, if the service is already connected, scans directly, and
 * onServiceConnected starts the scan once Bluetooth is enabled. Connection failures rescan after a
 * pause, while success waits, writes the command and turns on notifications. Final failures,
 * disconnects and characteristic changes are relayed to the Callback given to setScanCallback,
 * which must be set before any of them occur.
 */
package com.ellevia.main.a77zuche.service;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ellevia.main.a77zuche.utils.StringUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnect {

    private String TAG = "BluetoothConnect";
    private BleManager bleManager;
    private String bluetoothName;
    private BluetoothService mBluetoothService;
    private Context mContext;
    /**
     * Static, so the bound flag is shared by every BluetoothConnect instance; while it is true, no
     * instance binds again.
     */
    public static boolean mbBounded  = false;
    private int mLockType;
    public static int lockStatus;
    private Callback mCallback = null;
    private int miScanTimes = 0;
    private static final long TIME_OUT = 5000;
    private static final int SCAN_TIMES = 5;
    private static final String UUID_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public interface Callback{
        void onConnectFail();
        void onDisConnected();
        void onCharacteristicChanged(int keyvalue,String code);
    }
    public BluetoothConnect(Context context){
        mContext = context;
    }
    public void connectTobluetooth(String name, int lockType) {
        mLockType = lockType;
        bluetoothName = name;
        checkPermissions();
    }
    private void checkPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION};

        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 12; mContext must be an Activity or this cast throws, and the answer
            // goes to that Activity's onRequestPermissionsResult, so connecting after a grant
            // takes another connectTobluetooth call.
            ActivityCompat.requestPermissions((Activity) mContext, deniedPermissions, 12);
        }
    }
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // With no service yet, binding starts the scan later from onServiceConnected; an
                // already connected service is told to scan right away.
                if (null == mBluetoothService) {
                    if(!mbBounded){
                        bindService();
                    }
                }else{
                    mBluetoothService.scanAndConnect1(bluetoothName);
                }
                break;
        }
    }

    private void bindService() {
        miScanTimes = 0;
        Intent bindIntent = new Intent(mContext, BluetoothService.class);
        // bindService returns whether the bind was started, so the flag records a pending binding
        // before onServiceConnected arrives.
        mbBounded = mContext.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }
    public void unBindService(){
        // Does nothing until the service has connected; afterwards it stops scanning, closes the
        // connection and clears the reference and flag before unbinding.
        if(mBluetoothService != null){
            mBluetoothService.cancelScan();
            mBluetoothService.closeConnect();
            mBluetoothService = null;
            mbBounded = false;
            mContext.unbindService(mServiceConnection);
        }
    }
    /**
     * These three delegate to the service and need onServiceConnected to have run first, since
     * mBluetoothService is null until then.
     */
    public boolean isConnected(){
       return mBluetoothService.isConnected();
    }
    public boolean isInScanning(){
        return mBluetoothService.isInScanning();
    }
    public void cancelScan(){
        mBluetoothService.cancelScan();
    }
    private ServiceConnection mServiceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((BluetoothService.BluetoothBinder) service).getService();
            // If Bluetooth is off, neither the callback nor a scan is set up, and nothing here
            // tries again later.
            if(mBluetoothService.isBlueEnable()) {
                mBluetoothService.setScanCallback(callback);
                mBluetoothService.scanAndConnect1(bluetoothName);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
        }
    };
    private BluetoothService.Callback callback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onScanning(ScanResult result) {

        }

        @Override
        public void onScanComplete() {

        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectFail() {
            Log.i(TAG,"连接失败");
            // Rescans while Bluetooth is on and no connection exists, up to SCAN_TIMES tries in
            // all; then the failure goes to the caller.
            miScanTimes++;

            try {
                // Blocks the callback's thread for a second before deciding whether to rescan.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The counter is raised before the test, so with SCAN_TIMES 5 the fifth failure gives
            // 5 < 5 false and reaches mCallback; a connection that came up meanwhile or Bluetooth
            // being off also ends the retries.
            if(miScanTimes < SCAN_TIMES && !mBluetoothService.isConnected() && mBluetoothService.isBlueEnable()) {
                mBluetoothService.scanAndConnect1(bluetoothName);
            } else {
                mCallback.onConnectFail();
            }
        }

        @Override
        public void onDisConnected() {
            Log.i(TAG,"连接断开");
            mCallback.onDisConnected();
        }

        @Override
        public void onConnectSuccess() {
            Log.i(TAG,"连接成功");
            // Clears the retry count so a later failure gets the full number of retries.
            miScanTimes = 0;
            String command = "";

            try {
                // Waits two seconds on the callback's thread before writing the command.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Lock types 0 and 1 each have a fixed command string passed through
            // StringUtils.str2HexStr; any other type leaves the command empty, which writeData
            // skips.
            if(mLockType == 0){
                command = StringUtils.str2HexStr("#620#0000##");
            }else if(mLockType == 1){
                command = StringUtils.str2HexStr("#690#1001#0#0000##");
            }
            writeData(command);
        }

        @Override
        public void onCharacteristicChanged(int keyvalue, String code) {
            mCallback.onCharacteristicChanged(keyvalue,code);
        }

        @Override
        public void onServicesDiscovered() {

        }

    };
    /**
     * Writes code to characteristic UUID_WRITE in service UUID_SERVICE; an empty or null code
     * sends nothing.
     */
    private void writeData(final String code) {
        if (!TextUtils.isEmpty(code)) {
            Log.i(TAG,"指令下发"+code);
            mBluetoothService.write(UUID_SERVICE, UUID_WRITE, code, new BleCharacterCallback() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    Log.i(TAG,"onSuccess");
                  // Turns on Android GATT notifications for the written characteristic once the
                  // write succeeds.
                  mBluetoothService.getGatt().setCharacteristicNotification(characteristic,true);
                }
                @Override
                public void onFailure(BleException exception) {
                    Log.i(TAG,"onFailure");
                    // A failed write is handed once to the service's own writeData with the same
                    // code; no further retry happens here.
                    mBluetoothService.writeData(code);
                }
                @Override
                public void onInitiatedResult(boolean result) {
                    Log.i(TAG,"onInitiatedResult");
                }
            });
        }
    }
    /**
     * Stores the caller's listener, replacing any earlier one.
     */
    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }
}
