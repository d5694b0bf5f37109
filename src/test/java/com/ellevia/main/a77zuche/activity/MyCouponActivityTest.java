/*
 * Robolectric test of the coupon screen. It signs a user in, waits for the coupon list to load
 * empty, then claims codes through the scan flow. The claim helper finds the 扫码领券 button by its
 * visible text, clicks it and checks that CouponQRActivity was started. It then feeds back a
 * RESULT_OK with a "code" extra, which makes the screen claim the code and reload. A repeated code
 * and an unknown code each end in their own toast, and the list stays at one row.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Test
    public void claimsScannedCodeOnceAndReloads() {
        TestSupport.signIn("13900001701");
        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.list_view);
        // The list is filled asynchronously, so a count taken before the adapter is set would
        // prove nothing.
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(0, lv.getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_no_data).getVisibility());

        claim(a, "NEW77");
        TestSupport.waitUntil(() -> lv.getCount() == 1);
        // The empty-state view is shown only while the list has no rows, so the claim must hide
        // it.
        assertEquals(View.GONE, a.findViewById(R.id.view_no_data).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("2.00", ((TextView) row.findViewById(R.id.tv_fee)).getText().toString());
        assertEquals("限手机号13900001701的用户使用", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());

        claim(a, "NEW77");
        TestSupport.waitUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        claim(a, "XYZ");
        TestSupport.waitUntil(() -> "优惠券码无效".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused claim may add a row, so the count stays at the single row claimed first.
        assertEquals(1, lv.getCount());
    }

    /** Taps 扫码领券 and hands back what the scanner read. */
    private static void claim(MyCouponActivity a, String code) {
        ArrayList<View> found = new ArrayList<>();
        // get(0) needs at least one view with that text; with none it throws
        // IndexOutOfBoundsException.
        a.getWindow().getDecorView().findViewsWithText(found, "扫码领券", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponQRActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult delivers this to the activity's onActivityResult as if the scanner had
        // returned, without running CouponQRActivity.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", code));
    }
}
