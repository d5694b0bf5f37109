/*
 * Walks the verification flow: the deposit step, where WeChat is absent and Alipay answers unpaid;
 * a payment confirmed on the server that moves the user to step 3; the real-name form's checks
 * through to step 4, the done page and the menu credits. Two more cases check that a real-name
 * reply or a failed deposit request arriving after the screen was destroyed still shows its toast.
 * shown returns whichever step fragment sits in the content container, so it changes as the step
 * advances.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.ellevia.main.a77zuche.*;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.TemporaryRidingDialog;
import com.ellevia.main.a77zuche.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    private static AuthenticationActivity open() {
        return Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    private static Fragment shown(AuthenticationActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.view_authen_content);
    }

    private static String title(AuthenticationActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Idling after the toast lets work posted with it run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // asks the server for a deposit order; the Alipay stand-in answers unpaid
    private static void payByAlipay(AuthenticationActivity a) {
        View deposit = shown(a).getView();
        // Alipay is selected before paying, since WeChat is preselected.
        deposit.findViewById(R.id.view_choose_zhifubao).performClick();
        deposit.findViewById(R.id.view_pay).performClick();
        waitToast("支付失败");
    }

    @Test
    public void depositStepEndsUnpaid() {
        String phone = "13900000301";
        TestSupport.signIn(phone);
        AuthenticationActivity a = open();
        assertTrue(shown(a) instanceof AuthenDepositFragment);
        assertEquals("押金充值", title(a));
        shown(a).getView().findViewById(R.id.view_pay).performClick(); // WeChat is the default choice
        // No WeChat app is installed under Robolectric, so the default choice fails at once.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        payByAlipay(a);
        assertTrue(shown(a) instanceof AuthenDepositFragment);
        // An unpaid deposit leaves the user at step 2 both in the app and on the server.
        assertEquals(2, MyApplication.getInstance().getUserStep());
        assertEquals(2, TestSupport.server().user(phone).get("step"));
    }

    @Test
    public void paidDepositThenRealNameVerifiesAndTheMenuShowsCredits() {
        String phone = "13900000302";
        TestSupport.signIn(phone);
        payByAlipay(open());
        // Exactly one deposit order for this phone is confirmed as paid on the server.
        assertEquals(1, TestSupport.server().confirmPayments(phone));
        // The map screen refreshes the step from the user info (and shows the update dialog: wait for it too)
        Robolectric.buildActivity(MainActivity2.class).setup();
        TestSupport.waitUntil(() -> MyApplication.getInstance().getUserStep() == 3
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        AuthenticationActivity left = open();
        assertTrue(shown(left) instanceof AuthenRealNameFragment);
        assertEquals("实名认证", title(left));
        Dialog riding = ShadowDialog.getLatestDialog();
        // At step 3 the screen opens with a temporary riding dialog; choosing temporary riding
        // closes the screen.
        assertTrue(riding instanceof TemporaryRidingDialog && riding.isShowing());
        riding.findViewById(R.id.iv_temporary_riding).performClick();
        assertTrue(left.isFinishing());

        AuthenticationActivity a = open();
        // Continuing the registration dismisses the dialog and leaves the real-name form in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_continue_regist).performClick();
        View form = shown(a).getView();
        form.findViewById(R.id.view_go_authen).performClick();
        // Checks run in order: empty name first, then empty ID number.
        assertEquals(a.getString(R.string.rn_authen_name_null), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_name)).setText("张三");
        form.findViewById(R.id.view_go_authen).performClick();
        assertEquals(a.getString(R.string.rn_authen_idcard_null), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_card)).setText("4101051990");
        form.findViewById(R.id.view_go_authen).performClick();
        // A ten-character number fails the format check, whose toast arrives asynchronously, hence
        // waitToast.
        waitToast("身份证号码格式不正确");
        ((EditText) form.findViewById(R.id.edt_card)).setText("41010519900307123X");
        form.findViewById(R.id.view_go_authen).performClick();
        waitToast(a.getString(R.string.rn_authen_success));
        // The full ID number must not appear in the log.
        assertFalse(ShadowLog.getLogs().toString().contains("41010519900307123X"));
        assertEquals(4, MyApplication.getInstance().getUserStep());
        assertEquals(4, TestSupport.server().user(phone).get("step"));
        assertTrue(shown(a) instanceof AuthenDoneFragment);
        assertEquals("认证完成", title(a));
        shown(a).getView().findViewById(R.id.view_car_rental).performClick();
        // The done page's rental button closes the verification screen.
        assertTrue(a.isFinishing());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View menu = main.getSlidingMenu().getMenu();
        TextView credits = menu.findViewById(R.id.tv_user_jifen);
        // After verification this user's credits arrive as "10分", and the menu switches to the
        // verified view.
        TestSupport.waitUntil(() -> "10分".equals(credits.getText().toString()));
        assertEquals(View.VISIBLE, credits.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.view_authen_done).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.view_authen_not_do).getVisibility());
    }

    /** The real-name answer that comes after the screen was left is shown without a crash. */
    @Test
    public void realNameAnsweredAfterLeavingTheScreen() {
        String phone = "13900000303";
        // The rider is set up so the screen opens on the real-name dialog and form, as at step 3.
        RideSupport.rider(phone, 3, 0);
        ActivityController<AuthenticationActivity> c = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_continue_regist).performClick();
        View form = shown(c.get()).getView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) form.findViewById(R.id.edt_card)).setText("410105199003071234");
        form.findViewById(R.id.view_go_authen).performClick();
        // The screen is destroyed while the real-name request is still pending.
        c.pause().stop().destroy();
        // The server reaching step 4 proves the request went through before the toast is awaited.
        TestSupport.waitUntil(() -> Integer.valueOf(4).equals(TestSupport.server().user(phone).get("step")));
        waitToast(c.get().getString(R.string.rn_authen_success));
    }

    /** A deposit order request that gets no reply after the screen was left shows the error without a crash. */
    @Test
    public void depositRequestWithoutReplyAfterLeavingTheScreen() {
        TestSupport.signIn("13900000304");
        ActivityController<AuthenticationActivity> c = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        View deposit = shown(c.get()).getView();
        String url = ClientAPI.RECHARGE;
        ClientAPI.RECHARGE = "http://127.0.0.1:1/saveAppDeposit.do"; // nothing listens there
        try {
            deposit.findViewById(R.id.view_choose_zhifubao).performClick();
            deposit.findViewById(R.id.view_pay).performClick();
            // Destroyed before the request to the dead address fails, so the error arrives with no
            // screen left.
            c.pause().stop().destroy();
            waitToast(c.get().getString(R.string.http_response_error));
        } finally {
            ClientAPI.RECHARGE = url;
        }
    }
}
