/*
 * Robolectric tests of the order payment screen. The screen is opened either with the
 * returned-ride data under "data" or with only an order id, in which case it loads the order
 * itself. Each test drives the shown total through a claimed coupon, ticked with the checkbox and
 * picked in a chooser, through a voucher code typed or scanned, or through a scenic discount. It
 * then pays by balance, Alipay or WeChat. Balances and order state are read back from the test
 * server, and two settings changed for a test are restored in finally blocks.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.beans.ConfirmReturnBike;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    /** From the return: the coupon box and chooser, then a typed voucher that the balance payment applies. */
    @Test
    public void returnedOrderTakesCouponOrTypedVoucherAndPaysByBalance() {
        String phone = "13900008001";
        user(phone, true, 5000);
        // The coupon is claimed before the ride, so the returned order already offers it.
        ClientAPI.getQRCoupon("NEW77");
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData data = rideAndReturn();
        // getActualFee is in fen; fromFenToYuan gives the two-decimal text the screen shows.
        String fee = "¥ " + StringUtils.fromFenToYuan(data.getActualFee());
        Activity a = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("data", data)).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals(fee, text(root, R.id.tv_pay_order_money));
        assertEquals("新用户骑行券", text(root, R.id.tv_pay_order_coupon));

        a.findViewById(R.id.tv_pay_order_coupon).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(chooser).getItems()[0].toString().startsWith("新用户骑行券 (限"));
        // Picking the only coupon does not apply it by itself; the checkbox tick below does.
        shadowOf(chooser).clickOnItem(0);
        CheckBox box = a.findViewById(R.id.checkBox);
        box.performClick();
        assertEquals("¥ 0.00", text(root, R.id.tv_pay_order_money)); // a 1 or 1.50 fee less the 2 yuan coupon
        assertEquals("优惠券金额: ¥ 2.00", text(root, R.id.tv_pay_order_money_youhui));

        EditText code = a.findViewById(R.id.edt_coupon_number);
        // Ten digits do not start a voucher lookup, but typing at all unticks the coupon and
        // restores the full fee.
        code.setText("7700000000");
        assertFalse(box.isChecked());
        assertEquals(fee, text(root, R.id.tv_pay_order_money));
        // The eleventh digit starts the lookup, which answers asynchronously, hence the wait.
        code.setText("77000000001");
        TestSupport.waitUntil(() -> text(root, R.id.tv_pay_order_money).equals("¥ 0.00"));

        a.findViewById(R.id.tv_pay_order).performClick();
        TestSupport.waitUntil(a::isFinishing);
        waitToast("付款成功");
        // RESULT_OK tells the caller the order was paid.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(5800, balance(phone)); // the 5 yuan voucher paid it all
        // The expected ret of 1 is what this test reads as the order no longer being unpaid.
        assertEquals(1, ClientAPI.findUnpayOrder("" + data.getId()).optJSONObject("response").optInt("ret"));
    }

    /** A voucher swapped for a coupon is neither deducted nor used up: the balance drops by the fee shown. */
    @Test
    public void couponTickedAfterVoucherPaysTheFeeShown() {
        String phone = "13900008003";
        user(phone, true, 5000);
        ClientAPI.getQRCoupon("RIDE77");
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData data = rideAndReturn();
        Activity a = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("data", data)).setup().get();
        View root = a.getWindow().getDecorView();
        ((EditText) a.findViewById(R.id.edt_coupon_number)).setText("77000000003");
        // Voucher 77000000003 is expected to take 25 fen off the fee.
        String less = "¥ " + StringUtils.fromFenToYuan(data.getActualFee() - 25);
        TestSupport.waitUntil(() -> text(root, R.id.tv_pay_order_money).equals(less));
        a.findViewById(R.id.checkBox).performClick();
        String shown = text(root, R.id.tv_pay_order_money);
        // Ticking the coupon replaces the voucher: the fee less 100 fen, floored at 0. A 150 fen
        // fee shows "¥ 0.50".
        assertEquals("¥ " + StringUtils.fromFenToYuan(Math.max(0, data.getActualFee() - 100)), shown);

        a.findViewById(R.id.tv_pay_order).performClick();
        TestSupport.waitUntil(a::isFinishing);
        // The shown text is turned back into fen, for example "¥ 0.50" gives substring "0.50" and
        // 50 fen. The balance must drop by exactly that, proving the voucher was not also
        // deducted.
        assertEquals(5800 - Math.round(Float.parseFloat(shown.substring(2)) * 100), balance(phone));
        // A fresh ride gives a new order id to check the voucher against; ret 0 is taken here as
        // the voucher still being usable.
        assertEquals(0, ClientAPI.findTiyanquan("77000000003", "" + rideAndReturn().getId())
                .optJSONObject("response").optInt("ret"));
    }

    /** From the trip list by id, no coupons: refusals shown, Alipay and WeChat leave it unpaid, a scanned voucher pays. */
    @Test
    public void unpaidOrderByIdRefusesThenPaysWithScannedVoucher() {
        String phone = "13900008002";
        user(phone, true, 0);
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData data = rideAndReturn();
        // Only the id is passed, so the screen loads the order from the server and the fee appears
        // later.
        Activity a = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("id", data.getId())).setup().get();
        View root = a.getWindow().getDecorView(), pay = a.findViewById(R.id.tv_pay_order);
        String fee = "¥ " + StringUtils.fromFenToYuan(data.getActualFee());
        TestSupport.waitUntil(() -> text(root, R.id.tv_pay_order_money).equals(fee));
        // Captured after the load so later waits on this dialog follow the payment requests.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(a.findViewById(R.id.checkBox).isClickable());
        a.findViewById(R.id.tv_pay_order_coupon).performClick();
        // With no coupons the tap opens no chooser, so the latest dialog is still the progress
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no chooser for no coupons

        EditText code = a.findViewById(R.id.edt_coupon_number);
        // An eleven-digit code is looked up at once and refused by the server.
        code.setText("77000000009");
        waitToast("体验券不存在");
        // A short code is checked only when paying.
        code.setText("123");
        pay.performClick();
        waitToast("体验券格式错误");
        // With no voucher and a balance of 0, balance payment is refused.
        code.setText("");
        pay.performClick();
        waitToast("余额不足，请先充值");
        a.findViewById(R.id.radiobutton_zhifubao).performClick();
        pay.performClick();
        waitToast("支付失败");
        a.findViewById(R.id.radiobutton_wechat).performClick();
        // Counted before the tap so the check below proves the WeChat path shows no toast.
        int toasts = ShadowToast.shownToastCount();
        pay.performClick();
        TestSupport.waitUntil(() -> !loading.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount()); // handed to WeChat, which is not here
        assertFalse(a.isFinishing());
        // After the two failed paths the order must still be unpaid, with ret 0.
        assertEquals(0, ClientAPI.findUnpayOrder("" + data.getId()).optJSONObject("response").optInt("ret"));

        a.findViewById(R.id.radiobutton_balance).performClick();
        a.findViewById(R.id.iv_tiyanquan_qr).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponQRActivity.class.getName(), scan.getComponent().getClassName());
        // A scanned code goes into the same voucher path as a typed one, so the total drops to 0.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "77000000002"));
        TestSupport.waitUntil(() -> text(root, R.id.tv_pay_order_money).equals("¥ 0.00"));
        pay.performClick();
        TestSupport.waitUntil(a::isFinishing);
        waitToast("付款成功");
        // The voucher covered the whole fee, so the zero balance is untouched.
        assertEquals(0, balance(phone));
    }

    /** A scenic discount stays in the total when the coupon box is toggled or a partial voucher is typed. */
    @Test
    public void scenicDiscountStaysInTheShownTotal() {
        user("13900008004", true, 5000);
        ClientAPI.getQRCoupon("RIDE77");
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData data = rideAndReturn();
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData.PreferentialruleBean rule =
                new ConfirmReturnBike.ConfirmReturn.ConfirmReturnData.PreferentialruleBean();
        // minus is in fen, so the shown total is the fee less 30 fen.
        rule.setMinus(30);
        data.setPreferentialrule(rule);
        Activity a = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("data", data)).setup().get();
        View root = a.getWindow().getDecorView();
        String less = "¥ " + StringUtils.fromFenToYuan(data.getActualFee() - 30);
        assertEquals(less, text(root, R.id.tv_pay_order_money));
        a.findViewById(R.id.checkBox).performClick();
        // Ticking twice must return to the same total, the discount still applied.
        a.findViewById(R.id.checkBox).performClick();
        assertEquals(less, text(root, R.id.tv_pay_order_money));
        ((EditText) a.findViewById(R.id.edt_coupon_number)).setText("770");
        assertEquals(less, text(root, R.id.tv_pay_order_money));
    }

    /** Taps before the order has loaded do nothing; a payment that gets no reply shows the error. */
    @Test
    public void tapsWithoutAnOrderAndAPaymentWithoutReplyDoNotCrash() {
        user("13900008005", true, 5000);
        // No order has id 999999, so the screen ends up with no order loaded.
        Activity empty = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("id", 999999)).setup().get();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        empty.findViewById(R.id.tv_pay_order_coupon).performClick();
        empty.findViewById(R.id.checkBox).performClick();
        ((EditText) empty.findViewById(R.id.edt_coupon_number)).setText("77000000001");
        // Idling runs any work the taps posted, so a crash would surface inside this test.
        shadowOf(Looper.getMainLooper()).idle();

        Activity a = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("data", rideAndReturn())).setup().get();
        String url = ClientAPI.PAY_ORDER_URL;
        // The URL is a static field, so it must be restored for the other tests.
        ClientAPI.PAY_ORDER_URL = "http://127.0.0.1:1/finishOrder.do"; // nothing listens there
        try {
            a.findViewById(R.id.tv_pay_order).performClick();
            waitToast(a.getString(R.string.http_response_error));
        } finally {
            ClientAPI.PAY_ORDER_URL = url;
        }
        // A failed payment leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
