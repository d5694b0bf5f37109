package com.ellevia.main.a77zuche.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ellevia.main.a77zuche.activity.DepositRechargeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Cancel and failure reach the started pay screen, which stays; success closes it; other replies are ignored. */
    @Test
    public void payResponsesReachThePayScreen() {
        Activity pay = Robolectric.buildActivity(DepositRechargeActivity.class).setup().get();
        String[] toasts = {"用户取消", "支付失败", "支付成功"};
        int[] codes = {-2, -1, 0};
        for (int i = 0; i < 3; i++) {
            WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            wx.onResp(resp);
            assertTrue(wx.isFinishing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(i == 2, pay.isFinishing());
        }
        assertEquals(1234, shadowOf(pay).getResultCode());

        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        int shown = ShadowToast.shownToastCount();
        wx.onResp(new SendMessageToWX.Resp());
        assertFalse(wx.isFinishing());
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
