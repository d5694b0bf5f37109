/*
 * Robolectric tests of the camera scan screen, driven without a camera. One test calls
 * onCodeDecoded with a bike URL and checks that QRScanInputActivity is started for a result with
 * the sn taken from the URL. It then runs that screen for real and hands its result code back, so
 * the scan screen finishes with the same code. The other test checks that the torch icon toggles
 * and that the typed-number entry's RESULT_OK is passed on.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

    @Test
    public void decodedUrlStartsNumberUnlockAndPassesItsResultOn() {
        RideSupport.rider("13900007001", 2, 0);
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // Calling the decode callback directly skips the camera; the sn 10003 comes from the URL's
        // query.
        activity.onCodeDecoded("http://www.77zuche.com/bike?sn=10003");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRScanInputActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("10003", started.intent.getStringExtra("sn"));

        // the number screen unlocks at once; without a deposit the server refuses (11)
        QRScanInputActivity input = Robolectric.buildActivity(QRScanInputActivity.class, started.intent).setup().get();
        assertEquals("10003", ((EditText) input.findViewById(R.id.edt_bike_number)).getText().toString());
        TestSupport.waitUntil(input::isFinishing);
        // The child's own result code, here 11, is handed back as if it had just finished.
        shadowOf(activity).receiveResult(started.intent, shadowOf(input).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
    }

    @Test
    public void torchTogglesIconAndNumberEntryOpens() {
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        ImageView light = activity.findViewById(R.id.iv_qrcode_light);
        light.performClick();
        // getCreatedFromResId identifies which drawable the ImageView holds.
        assertEquals(R.mipmap.scan_qrcode_flash_light_on, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals(R.mipmap.scan_qrcode_flash_light_off, shadowOf(light.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.tv_qrscan_input).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRScanInputActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        // The scan screen passes the child's RESULT_OK on as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
