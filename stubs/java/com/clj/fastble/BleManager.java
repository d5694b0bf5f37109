// Stands in for the FastBle library (com.clj.fastble): the Bluetooth lock is a device that is not
// available here, so a simulated lock answers instead.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Scan, connect, write and notify against a simulated lock. The phone's own Bluetooth switch is
 * Android's adapter. Every callback runs on the main looper.
 */
public class BleManager {

    /** The lock's GATT service and its one characteristic: commands are written to it and the
     *  lock's answers come as notifications of it. */
    private static final UUID LOCK_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID LOCK_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** Locks met so far, by advertised name; each keeps whether it is open. */
    private static final Map<String, Lock> LOCKS = new HashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanTask;
    private Lock lock;
    private BluetoothGatt gatt;
    private BleCharacterCallback notifyCallback;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans for the device advertising deviceName and connects to it. The lock of the bike the
     * user stands at advertises that bike's Bluetooth name, so any non-empty name is found; an
     * empty one is not, and onNotFoundDevice follows after timeOut ms. Refused (false) while
     * Bluetooth is off or another scan runs.
     */
    public boolean scanNameAndConnect(final String deviceName, long timeOut, final boolean autoConnect,
                                      final BleGattCallback callback) {
        if (!isBlueEnable() || scanTask != null) {
            return false;
        }
        if (deviceName == null || deviceName.length() == 0) {
            scanTask = new Runnable() {
                @Override
                public void run() {
                    scanTask = null;
                    callback.onNotFoundDevice();
                }
            };
            handler.postDelayed(scanTask, timeOut);
            return true;
        }
        scanTask = new Runnable() {
            @Override
            public void run() {
                scanTask = null;
                Lock found = LOCKS.get(deviceName);
                if (found == null) {
                    found = new Lock(deviceName);
                    LOCKS.put(deviceName, found);
                }
                ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter()
                        .getRemoteDevice(found.address()), found.name);
                callback.onFoundDevice(result);
                connect(found, result, autoConnect, callback);
            }
        };
        handler.post(scanTask);
        return true;
    }

    private void connect(Lock target, ScanResult result, boolean autoConnect, final BleGattCallback callback) {
        final BluetoothGatt connected = result.getDevice().connectGatt(context, autoConnect, callback);
        gatt = connected;
        lock = target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != connected) {
                    return;
                }
                callback.onConnectSuccess(connected, BluetoothGatt.GATT_SUCCESS);
                callback.onServicesDiscovered(connected, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public boolean isInScanning() {
        return scanTask != null;
    }

    public void cancelScan() {
        if (scanTask != null) {
            handler.removeCallbacks(scanTask);
            scanTask = null;
        }
    }

    public boolean isConnected() {
        return lock != null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public void closeBluetoothGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        gatt = null;
        lock = null;
        notifyCallback = null;
    }

    /** Writes data to the characteristic; the lock then answers it as a notification. */
    public boolean writeDevice(String uuid_service, String uuid_write, final byte[] data,
                               final BleCharacterCallback callback) {
        final BluetoothGattCharacteristic characteristic = find(uuid_service, uuid_write);
        if (characteristic == null) {
            fail(callback, "write: not connected or no characteristic " + uuid_write);
            return false;
        }
        callback.onInitiatedResult(true);
        final Lock target = lock;
        handler.post(new Runnable() {
            @Override
            public void run() {
                characteristic.setValue(data);
                callback.onSuccess(characteristic);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                byte[] answer = target.answer(data);
                if (lock == target && notifyCallback != null) {
                    characteristic.setValue(answer);
                    notifyCallback.onSuccess(characteristic);
                }
            }
        });
        return true;
    }

    /** Subscribes callback.onSuccess to the notifications of the characteristic. */
    public boolean notify(String uuid_service, String uuid_notify, BleCharacterCallback callback) {
        if (find(uuid_service, uuid_notify) == null) {
            fail(callback, "notify: not connected or no characteristic " + uuid_notify);
            return false;
        }
        notifyCallback = callback;
        callback.onInitiatedResult(true);
        return true;
    }

    private BluetoothGattCharacteristic find(String uuid_service, String uuid_characteristic) {
        if (lock == null) {
            return null;
        }
        BluetoothGattService service = lock.service;
        if (!service.getUuid().equals(UUID.fromString(uuid_service))) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString(uuid_characteristic));
    }

    private void fail(final BleCharacterCallback callback, final String description) {
        callback.onInitiatedResult(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new BleException(BleException.ERROR_CODE_GATT, description));
            }
        });
    }

    /**
     * The simulated lock. A command is text "#code#args...##"; codes 620 and 690 (the two unlock
     * commands) open it, any other code leaves it as it is. Every command is answered with the
     * status message "#name#time#state#code#SMS#lat#lng#speed##": state is hex, bit 0x10 set
     * while open (with 0x01, the ACC bit), so BluetoothDecodeUtils.decodeNormalMsg gives 1 for
     * open and 0 for locked. The lock has no GPS: position and speed are 0.
     */
    private static class Lock {
        final String name;
        final BluetoothGattService service;
        boolean open;

        Lock(String name) {
            this.name = name;
            service = new BluetoothGattService(LOCK_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(LOCK_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }

        /** A MAC address made from the name, the same for the same lock. */
        String address() {
            int h = name.hashCode();
            return String.format(Locale.US, "C0:77:%02X:%02X:%02X:%02X",
                    (h >>> 24) & 0xff, (h >>> 16) & 0xff, (h >>> 8) & 0xff, h & 0xff);
        }

        byte[] answer(byte[] command) {
            String[] fields = new String(command, StandardCharsets.UTF_8).split("#");
            String code = fields.length > 1 ? fields[1] : "";
            if ("620".equals(code) || "690".equals(code)) {
                open = true;
            }
            int state = open ? 0x11 : 0x00;
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            String status = "#" + name + "#" + time + "#" + Integer.toHexString(state).toUpperCase(Locale.US)
                    + "#" + code + "#SMS#0#0#0##";
            return status.getBytes(StandardCharsets.UTF_8);
        }
    }
}
