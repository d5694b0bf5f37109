/*
 * Feeds WeChat pay responses straight into WXPayEntryActivity.onResp and checks what reaches a pay
 * screen that was started, then paused and stopped, as it is behind WeChat's page. The first test
 * runs cancel (-2), failure (-1) and success (0) against one deposit screen, checking the toast
 * each time and that only success finishes it, then checks that a response of another kind is
 * ignored. The second checks each other pay screen's result code on success.
 */
package com.ellevia.main.a77zuche.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ellevia.main.a77zuche.activity.DepositRechargeActivity;
import com.ellevia.main.a77zuche.activity.PayOrderActivity;
import com.ellevia.main.a77zuche.activity.RidingCardRechargeActivity;
import com.ellevia.main.a77zuche.activity.WalletRechargeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat's answer as the SDK hands it to WXPayEntryActivity. */
    private static void answer(int errCode) {
        // A new entry activity serves each answer, and each must finish after handling it.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
    }

    /** Cancel and failure reach the pay screen stopped under WeChat's page, which stays; success closes it; other replies are ignored. */
    @Test
    public void payResponsesReachThePayScreen() {
        // pause().stop() leaves the screen alive but stopped, the state it is in while WeChat's
        // page covers it.
        Activity pay = Robolectric.buildActivity(DepositRechargeActivity.class).setup().pause().stop().get();
        String[] toasts = {"用户取消", "支付失败", "支付成功"};
        int[] codes = {-2, -1, 0};
        for (int i = 0; i < 3; i++) {
            answer(codes[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(i == 2, pay.isFinishing());
        }
        // 1234 is the result code the deposit screen is expected to set on success.
        assertEquals(1234, shadowOf(pay).getResultCode());

        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        int shown = ShadowToast.shownToastCount();
        // A share response rather than a pay response: no toast is expected and the activity must
        // stay open.
        wx.onResp(new SendMessageToWX.Resp());
        assertFalse(wx.isFinishing());
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** The other pay screens, stopped under WeChat's page, close on success with their codes. */
    @Test
    public void successReachesEveryStoppedPayScreen() {
        List<Class<? extends Activity>> screens = List.of(WalletRechargeActivity.class,
                RidingCardRechargeActivity.class, PayOrderActivity.class);
        // Wallet and riding-card screens set 1234, the order screen RESULT_OK (-1).
        int[] codes = {1234, 1234, Activity.RESULT_OK};
        for (int i = 0; i < 3; i++) {
            Activity pay = Robolectric.buildActivity(screens.get(i)).setup().pause().stop().get();
            answer(0);
            assertTrue(screens.get(i).getSimpleName(), pay.isFinishing());
            assertEquals(codes[i], shadowOf(pay).getResultCode());
        }
    }
}
