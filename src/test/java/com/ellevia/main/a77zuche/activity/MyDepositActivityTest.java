/*
 * Robolectric test of the deposit refund screen, run through three outcomes in a fixed order. A
 * negative balance is refused by a toast before any dialog appears. A confirmed refund while the
 * ride returned at the start is still unpaid is refused and keeps the screen open. Once that ride
 * is paid and confirmed on the test server, the confirmed refund finishes the screen with result
 * 1234. The last checks require both the server's stored deposit and the app's cached deposit to
 * be 0.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyDepositActivityTest {

    /** Refused while in debt or with an unpaid ride; once paid, the confirmed refund sets the deposit to 0. */
    @Test
    public void refundAfterConfirmUnlessRefused() {
        String phone = "13900008031";
        user(phone, true, 0);
        int order = rideAndReturn().getId();
        Activity a = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        // The balance is set on the app object directly, so this refusal depends only on local
        // state and not on the server.
        MyApplication.getInstance().setBalance(-100);
        a.findViewById(R.id.tv_refund_deposit).performClick();
        waitToast("您有未结清的欠款，暂时无法退还押金");
        // Reset to 0 so the next tap passes the debt check and reaches the confirmation dialog.
        MyApplication.getInstance().setBalance(0);

        a.findViewById(R.id.tv_refund_deposit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退还押金吗？", text(confirm.getWindow().getDecorView(), R.id.tv_alert_message));
        confirm.findViewById(R.id.tv_alert_positive).performClick();
        // The ride from rideAndReturn is still unpaid, so the server-side refusal comes after the
        // dialog is confirmed.
        waitToast("您有未完成的订单，暂不能退押金");
        assertFalse(a.isFinishing());

        ClientAPI.payOrder(null, "" + order, "0");
        // Paying alone is not enough; the payment must also be confirmed on the test server before
        // the order counts as settled.
        TestSupport.server().confirmPayments(phone);
        a.findViewById(R.id.tv_refund_deposit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
        TestSupport.waitUntil(a::isFinishing);
        waitToast("申请成功");
        assertEquals(1234, shadowOf(a).getResultCode());
        assertEquals(0, TestSupport.server().user(phone).get("deposit"));
        assertEquals(0.0, MyApplication.getInstance().getDeposit(), 0);
    }
}
