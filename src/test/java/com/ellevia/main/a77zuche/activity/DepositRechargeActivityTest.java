/*
 * Sets up a user without a deposit through the Wallets helpers and opens the deposit screen, where
 * the first payment option is preselected. Switching to Alipay and recharging creates an order
 * that the Alipay answer leaves unpaid. The last record must be type 0 for 29900 fen (299 yuan)
 * with pay status 0, and the server's deposit stays 0.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositRechargeActivityTest {

    /** The 299 yuan deposit by Alipay is ordered but stays unpaid. */
    @Test
    public void depositByAlipayStaysUnpaid() {
        String phone = "13900008030";
        user(phone, false, 0);
        Activity a = Robolectric.buildActivity(DepositRechargeActivity.class).setup().get();
        // Checkbox 1 is selected before any choice is made.
        assertTrue(a.findViewById(R.id.iv_checkbox1).isSelected());
        a.findViewById(R.id.view_choose_zhifubao).performClick();
        assertTrue(a.findViewById(R.id.iv_checkbox2).isSelected());
        a.findViewById(R.id.view_recharge).performClick();
        waitToast("支付失败");
        JSONObject record = lastRecord();
        assertEquals(0, record.optInt("type"));
        // Amounts are in fen, so 299 yuan is 29900.
        assertEquals(29900, record.optInt("payAmount"));
        assertEquals(0, record.optInt("payStatus"));
        assertEquals(0, TestSupport.server().user(phone).get("deposit"));
    }
}
