/*
 * Runs the recharge screen under Robolectric with a balance passed in the launching intent. It
 * checks the amount tiles and the default selection, then picks a tile and waits for its offer
 * text to load. It then tries both payment channels. The Alipay attempt still creates a recharge
 * record on the server, so the test reads the newest record back and checks that it stays unpaid
 * and that no money reached the user's balance.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletRechargeActivityTest {

    /** The four tiles and the chosen one's offer; WeChat is not installed, Alipay leaves the recharge unpaid. */
    @Test
    public void tilesOfferAndUnpaidPayments() {
        String phone = "13900008020";
        // The user is unverified and starts with nothing recharged, so the final balance of 0
        // proves the failed payment credited nothing.
        user(phone, false, 0);
        // The extra is a double, 12.5, and the screen is expected to show it as the plain text
        // "12.5".
        Activity a = Robolectric.buildActivity(WalletRechargeActivity.class, new Intent().putExtra("balance", 12.5))
                .setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("12.5", text(root, R.id.tv_balance));
        int[] tiles = {R.id.money_view1, R.id.money_view2, R.id.money_view3, R.id.money_view4};
        String[] values = {"10", "20", "50", "100"};
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], text(a.findViewById(tiles[i]), R.id.tv_value));
        }
        // Before any click, the first tile (10) is selected and the offer line shows its no-offer
        // text.
        assertTrue(a.findViewById(R.id.money_view1).findViewById(R.id.layout_main).isSelected());
        assertEquals("暂无充值优惠活动", text(root, R.id.tv_recharge_activity_info));

        a.findViewById(R.id.money_view3).performClick();
        // The offer text changes only after an asynchronous lookup, so the test polls instead of
        // reading it right after the click.
        TestSupport.waitUntil(() -> text(root, R.id.tv_recharge_activity_info).equals("充50元送8元"));
        assertTrue(a.findViewById(R.id.money_view3).findViewById(R.id.iv_money_sign).isSelected());
        assertFalse(a.findViewById(R.id.money_view1).findViewById(R.id.layout_main).isSelected());

        // WeChat is the preselected channel, and recharging with it only raises the not-installed
        // toast.
        assertTrue(a.findViewById(R.id.iv_checkbox1).isSelected());
        a.findViewById(R.id.view_recharge).performClick();
        waitToast("未安装微信客户端");
        // Choosing Alipay moves the tick from checkbox1 to checkbox2, so the two choices exclude
        // each other.
        a.findViewById(R.id.view_choose_zhifubao).performClick();
        assertTrue(a.findViewById(R.id.iv_checkbox2).isSelected());
        assertFalse(a.findViewById(R.id.iv_checkbox1).isSelected());
        a.findViewById(R.id.view_recharge).performClick();
        waitToast("支付失败");
        // The failed payment leaves the screen open instead of finishing it.
        assertFalse(a.isFinishing());
        JSONObject record = lastRecord();
        // payAmount is in fen: the 50 yuan tile gives 50 × 100 = 5000; the Alipay choice records
        // payType 1, and the failed payment leaves payStatus 0.
        assertEquals(5000, record.optInt("payAmount"));
        assertEquals(1, record.optInt("payType"));
        assertEquals(0, record.optInt("payStatus"));
        assertEquals(0, balance(phone));
    }
}
