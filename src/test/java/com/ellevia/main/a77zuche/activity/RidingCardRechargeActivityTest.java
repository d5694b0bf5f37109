package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RidingCardRechargeActivityTest {

    /** The card list; a card dearer than the balance is refused, Alipay stays unpaid, a cheaper one is bought. */
    @Test
    public void buysCardWithBalanceThroughThePopup() {
        String phone = "13900008040";
        user(phone, false, 5000); // 58 yuan with the offer gift
        RidingCardRechargeActivity a = Robolectric.buildActivity(RidingCardRechargeActivity.class).setup().get();
        TestSupport.waitUntil(() -> a.cardDatas != null);
        View card2 = a.findViewById(R.id.money_view2);
        assertEquals("3个月", text(card2, R.id.tv_time));
        assertEquals("60.00元", text(card2, R.id.tv_value));
        assertEquals("12个月", text(a.findViewById(R.id.money_view4), R.id.tv_time));
        card2.performClick();
        assertTrue(card2.findViewById(R.id.layout_main).isSelected());
        assertFalse(a.findViewById(R.id.money_view1).isSelected());

        a.findViewById(R.id.view_recharge).performClick();
        assertTrue(a.rechargeBottomPopupView.isShowing());
        View popup = a.rechargeBottomPopupView.getContentView();
        popup.findViewById(R.id.view_recharge).performClick();
        waitToast("余额不足，请先充值");
        popup.findViewById(R.id.radiobutton_zhifubao).performClick();
        popup.findViewById(R.id.view_recharge).performClick();
        waitToast("支付失败");
        JSONObject record = lastRecord();
        assertEquals(2, record.optInt("type"));
        assertEquals(6000, record.optInt("payAmount"));
        assertEquals(0, record.optInt("payStatus"));

        a.findViewById(R.id.money_view1).performClick();
        popup.findViewById(R.id.radiobutton_balance).performClick();
        popup.findViewById(R.id.view_recharge).performClick();
        TestSupport.waitUntil(a::isFinishing);
        waitToast("付款成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3800, balance(phone));
        assertTrue((Long) TestSupport.server().user(phone).get("cardEnd") > System.currentTimeMillis());
    }
}
