/*
 * Robolectric test of the wallet screen before and after buying a deposit and a riding card. The
 * first load, for a user without a deposit or card, must show the balance in yuan, the deposit
 * prompt and the buy prompt. Each of four taps must start its own screen, and the shadow consumes
 * the started intents in order. After a deposit recharge and a card bought from the balance, a
 * RESULT_OK returned for the card screen must reload every field.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /** No deposit, no card: the balance in yuan and the four ways on; back from a card bought, all reloaded. */
    @Test
    public void showsBalanceDepositCardAndLeadsOn() {
        String phone = "13900008010";
        user(phone, false, 2050); // 20.50 + 2 yuan offer gift
        Activity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The same dialog instance is waited on again after the reload, so the test expects the
        // screen to reuse one loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !loading.isShowing());
        // 2050 fen plus the 200 fen gift is 2250 fen, which is shown as "¥ 22.5" without a
        // trailing zero.
        assertEquals("¥ 22.5", text(root, R.id.tv_value));
        assertEquals("去交押金", text(root, R.id.tv_deposit));
        assertEquals(View.GONE, a.findViewById(R.id.iv_right_arrow).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_cardtime).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_buying).getVisibility());
        assertEquals("去购买", text(root, R.id.tv_card_buying));

        // getNextStartedActivity pops one recorded intent per call, so each tap below must be
        // followed by exactly one check.
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.layout_my_deposit).performClick();
        assertEquals(DepositRechargeActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.view_recharge).performClick();
        Intent recharge = s.getNextStartedActivity();
        assertEquals(WalletRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The balance is handed over as a double in yuan, matching the 22.5 shown.
        assertEquals(22.5, recharge.getDoubleExtra("balance", 0), 0);
        a.findViewById(R.id.view_details).performClick();
        assertEquals(RechargeDetailedActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_card_buying).performClick();
        Intent card = s.getNextStartedActivity();
        assertEquals(RidingCardRechargeActivity.class.getName(), card.getComponent().getClassName());

        // The 29900 recharge is what later shows as 押金299.
        ClientAPI.recharge(0, 1, 29900);
        TestSupport.server().confirmPayments(phone);
        // Buying the card from the balance takes 22.5 down to the 2.5 checked below, a drop of 20
        // yuan.
        ClientAPI.balanceRechargeMonthCard(1);
        // Returning RESULT_OK for the card intent is what makes the screen reload; no other
        // refresh is triggered.
        s.receiveResult(card, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> !loading.isShowing());
        assertEquals("¥ 2.5", text(root, R.id.tv_value));
        assertEquals("押金299", text(root, R.id.tv_deposit));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_right_arrow).getVisibility());
        assertEquals("使用中", text(root, R.id.tv_card_state));
        assertEquals("30天", text(root, R.id.tv_card_notice));
        assertEquals("续费", text(root, R.id.tv_card_buying));
        // With a deposit paid, the same layout now leads to MyDepositActivity instead of
        // DepositRechargeActivity.
        a.findViewById(R.id.layout_my_deposit).performClick();
        assertEquals(MyDepositActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }
}
