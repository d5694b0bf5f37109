/*
 * Drives the riding-card purchase screen against the test server. A rider with a balance opens it,
 * and the card list arrives from the server; selecting cards moves the highlight, and the bottom
 * popup's payment choices each lead to their own outcome. Three outcomes are checked: a refusal,
 * an unpaid Alipay record, and a balance purchase that sets the server's cardEnd. ClientAPI
 * endpoints are static fields. To fake a failed request, a test points one at a closed local port
 * and restores it in finally, so later tests reach the real server.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.CardOfMoneyView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RidingCardRechargeActivityTest {

    /** The card list; a card dearer than the balance is refused, Alipay stays unpaid, a cheaper one is bought. */
    @Test
    public void buysCardWithBalanceThroughThePopup() {
        String phone = "13900008040";
        // The later balance check needs this starting amount: 5800 fen minus the price of
        // money_view1 leaves the 3800 asserted at the end, so that card costs 2000 fen.
        user(phone, false, 5000); // 58 yuan with the offer gift
        RidingCardRechargeActivity a = Robolectric.buildActivity(RidingCardRechargeActivity.class).setup().get();
        // The card list is loaded asynchronously. Reading the card views before cardDatas is set
        // would see the layout's default texts.
        TestSupport.waitUntil(() -> a.cardDatas != null);
        View card2 = a.findViewById(R.id.money_view2);
        assertEquals("3个月", text(card2, R.id.tv_time));
        assertEquals("59.00元", text(card2, R.id.tv_value)); // not the 60 yuan default
        assertEquals("12个月", text(a.findViewById(R.id.money_view4), R.id.tv_time));
        card2.performClick();
        assertTrue(card2.findViewById(R.id.layout_main).isSelected());
        assertFalse(a.findViewById(R.id.money_view1).isSelected());
        CardOfMoneyView card1 = a.findViewById(R.id.money_view1);
        // Selecting and then deselecting a card must bring back the plain black text colour, not
        // leave the highlight colour behind.
        card1.setSelect(true);
        card1.setSelect(false);
        assertEquals(a.getColor(R.color.text_black), ((TextView) card1.findViewById(R.id.tv_time)).getCurrentTextColor());

        a.findViewById(R.id.view_recharge).performClick();
        // The screen's own view_recharge only opens the popup; the popup holds a second
        // view_recharge that actually pays.
        assertTrue(a.rechargeBottomPopupView.isShowing());
        View popup = a.rechargeBottomPopupView.getContentView();
        // With card2 still selected and the balance method in use, the 5900 fen price is above the
        // 5800 fen balance, so the purchase is refused.
        popup.findViewById(R.id.view_recharge).performClick();
        waitToast("余额不足，请先充值");
        popup.findViewById(R.id.radiobutton_zhifubao).performClick();
        popup.findViewById(R.id.view_recharge).performClick();
        // The Alipay attempt still leaves a record on the server: type 2, payAmount 5900 for
        // card2, payStatus 0 (unpaid).
        waitToast("支付失败");
        JSONObject record = lastRecord();
        assertEquals(2, record.optInt("type"));
        assertEquals(5900, record.optInt("payAmount"));
        assertEquals(0, record.optInt("payStatus"));

        // The cheaper card is selected and the balance method is picked again, so only the network
        // can now make the payment fail.
        a.findViewById(R.id.money_view1).performClick();
        popup.findViewById(R.id.radiobutton_balance).performClick();
        String url = ClientAPI.BALANCE_RECHARGE_MONTH_CARD;
        ClientAPI.BALANCE_RECHARGE_MONTH_CARD = "http://127.0.0.1:1/monthCard.do"; // a payment with no reply
        try {
            popup.findViewById(R.id.view_recharge).performClick();
            waitToast(a.getString(R.string.http_response_error));
        } finally {
            ClientAPI.BALANCE_RECHARGE_MONTH_CARD = url;
        }
        // With the real URL restored, the same tap succeeds. The activity finishes with RESULT_OK
        // and 2000 fen leaves the balance.
        popup.findViewById(R.id.view_recharge).performClick();
        TestSupport.waitUntil(a::isFinishing);
        waitToast("付款成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3800, balance(phone));
        // cardEnd on the server's user record is a millisecond time; it must now lie in the
        // future.
        assertTrue((Long) TestSupport.server().user(phone).get("cardEnd") > System.currentTimeMillis());
    }

    /** With no card list (the request failed) paying does nothing but say so. */
    @Test
    public void payingWithoutTheCardListShowsTheError() {
        user("13900008041", false, 5000);
        String url = ClientAPI.FIND_MONTH_CARD;
        // The list request fails here, so cardDatas stays null for the whole test.
        ClientAPI.FIND_MONTH_CARD = "http://127.0.0.1:1/findMonthCard.do"; // nothing listens there
        try {
            RidingCardRechargeActivity a = Robolectric.buildActivity(RidingCardRechargeActivity.class).setup().get();
            a.findViewById(R.id.view_recharge).performClick();
            a.rechargeBottomPopupView.getContentView().findViewById(R.id.view_recharge).performClick();
            // The toast is read right after the click with no wait. The screen must also stay
            // open, because nothing was bought.
            assertEquals(a.getString(R.string.http_response_error), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        } finally {
            ClientAPI.FIND_MONTH_CARD = url;
        }
    }
}
