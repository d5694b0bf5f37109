/*
 * Robolectric tests of the typed-number unlock screen and of BluetoothConnect.
 * RideSupport.device() prepares the environment before each test. The unlock helper types a
 * number, taps unlock and waits until the screen finishes, so callers read its result code and
 * toast. The tests cover a successful unlock that starts the ride on the server, and recovery
 * after a try with Bluetooth off. They also cover a lock that is never found, the refusals coded
 * 0, 11, 12 and 13, and an upload with no reply timing out with 14. Clock advances of 60 or 61
 * seconds on the main looper drive the timeouts.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.EditText;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.service.BluetoothConnect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QRScanInputActivityTest {

    @Before
    public void setUp() {
        RideSupport.device();
    }

    /** Types the number and taps unlock; returns the screen once it has finished. */
    private static QRScanInputActivity unlock(String sn) {
        // An empty Intent carries no sn, so the number field starts blank and is filled from the
        // argument.
        QRScanInputActivity activity = Robolectric.buildActivity(QRScanInputActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.edt_bike_number)).setText(sn);
        activity.findViewById(R.id.tv_qrscan_input_unlock).performClick();
        // Returns only after finishing, so the result code and latest toast are final.
        TestSupport.waitUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void numberUnlocksThroughTheLockAndStartsTheRide() throws Exception {
        RideSupport.rider("13900005001", 4, 0);
        String sn = RideSupport.freeBike();
        QRScanInputActivity activity = unlock(sn);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent's "unlockstate" extra carries the unlocked sn.
        assertEquals(sn, shadowOf(activity).getResultIntent().getStringExtra("unlockstate"));
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        // nothing here calls addOrder: the ride is started by the upload of the lock's answer
        JSONObject order = ClientAPI.queryUserOrder().getJSONObject("response").getJSONObject("data");
        assertEquals(sn, order.getString("bikeSn"));
        assertEquals(0, order.getInt("status"));
        // The ride is returned to close the order this test opened.
        ClientAPI.confirmReturn(order.getString("id"), "0");
    }

    /** A try with Bluetooth off times out (14); with Bluetooth on again, unlocking works without a restart. */
    @Test
    public void unlockRecoversAfterATryWithBluetoothOff() throws Exception {
        RideSupport.rider("13900005006", 4, 0);
        String sn = RideSupport.freeBike();
        // The adapter is switched off before the screen is built, so this first try cannot reach
        // the lock.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<QRScanInputActivity> off = Robolectric.buildActivity(QRScanInputActivity.class).setup();
        ((EditText) off.get().findViewById(R.id.edt_bike_number)).setText(sn);
        off.get().findViewById(R.id.tv_qrscan_input_unlock).performClick();
        // Waits for the Bluetooth service binding, so the clock advance below hits a running
        // attempt.
        TestSupport.waitUntil(() -> BluetoothConnect.mbBounded);
        // 61 seconds of looper time pass the attempt's timeout, which finishes the screen with 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(14, shadowOf(off.get()).getResultCode());
        shadowOf(off.get().getSystemService(CameraManager.class)).addCamera("0",     // the torch is switched off
                ShadowCameraCharacteristics.newCameraCharacteristics());
        // Destroyed before the second try so only the new screen is unlocking.
        off.destroy();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The helper builds a fresh screen; success shows the failed try left nothing behind.
        assertEquals(Activity.RESULT_OK, shadowOf(unlock(sn)).getResultCode());
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        ClientAPI.confirmReturn(ClientAPI.queryUserOrder().getJSONObject("response").getJSONObject("data").getString("id"), "0");
    }

    /** A lock not found is given up after a few scans and reported. */
    @Test
    public void absentLockIsReportedAsAFailure() {
        // A one-element array lets the anonymous callback record the failure.
        boolean[] failed = {false};
        BluetoothConnect connect = new BluetoothConnect(Robolectric.buildActivity(Activity.class).setup().get());
        connect.setScanCallback(new BluetoothConnect.Callback() {
            public void onConnectFail() { failed[0] = true; }
            public void onDisConnected() { }
            public void onCharacteristicChanged(int keyvalue, String code) { }
        });
        connect.connectTobluetooth("", 1); // no lock has an empty name
        // 60 seconds of looper time let the repeated scans run out and report failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(failed[0]);
        assertFalse(connect.isInScanning());
        // Releases the service bound by this BluetoothConnect.
        connect.unBindService();
    }

    @Test
    public void scanRefusalsFinishWithTheirCodes() throws Exception {
        RideSupport.rider("13900005004", 4, 0);
        // Tapping unlock with no number only shows a toast; the screen stays open.
        QRScanInputActivity empty = Robolectric.buildActivity(QRScanInputActivity.class).setup().get();
        empty.findViewById(R.id.tv_qrscan_input_unlock).performClick();
        assertEquals("请输入车辆编号", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        QRScanInputActivity unknown = unlock("99999");
        // An unknown number finishes with result code 0 and its own toast.
        assertEquals(0, shadowOf(unknown).getResultCode());
        assertEquals("车辆编号不存在", ShadowToast.getTextOfLatestToast());

        RideSupport.rider("13900005002", 2, 0);
        // The same bike 10001 is refused with 11 for a step-2 rider and with 13 for a step-3
        // rider.
        assertEquals(11, shadowOf(unlock("10001")).getResultCode());
        RideSupport.rider("13900005003", 3, 0);
        assertEquals(13, shadowOf(unlock("10001")).getResultCode());

        RideSupport.rider("13900005005", 4, 0);
        String sn = RideSupport.freeBike();
        // Scanning, creating an order and returning it without paying leaves an unpaid order,
        // which the next unlock refuses with 12.
        ClientAPI.scanBikeSN(sn);
        ClientAPI.confirmReturn(ClientAPI.createOrder(sn).getJSONObject("response").getJSONObject("data").getString("id"), "0");
        assertEquals(12, shadowOf(unlock(sn)).getResultCode());
        assertEquals("您有未支付的订单，请先支付", ShadowToast.getTextOfLatestToast());
    }

    /** The lock opens but its status upload gets no reply: the screen waits and times out (14). */
    @Test
    public void unlockWhoseUploadGetsNoReplyTimesOut() throws Exception {
        RideSupport.rider("13900005007", 4, 0);
        // The original URL is kept so the finally block can restore the static field for the other
        // tests.
        String sn = RideSupport.freeBike(), url = ClientAPI.UPLOAD_BLUETOOTH_STATUS;
        ClientAPI.UPLOAD_BLUETOOTH_STATUS = "http://127.0.0.1:1/uploadStatus.do"; // nothing listens there
        try {
            ActivityController<QRScanInputActivity> c = Robolectric.buildActivity(QRScanInputActivity.class).setup();
            ((EditText) c.get().findViewById(R.id.edt_bike_number)).setText(sn);
            c.get().findViewById(R.id.tv_qrscan_input_unlock).performClick();
            // The log under this tag marks that the lock has answered, so the timeout is measured
            // from the upload.
            TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("QRScanInputActivityblue").isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(14, shadowOf(c.get()).getResultCode());
        } finally {
            ClientAPI.UPLOAD_BLUETOOTH_STATUS = url;
        }
    }
}
