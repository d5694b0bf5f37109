/*
 * Builds a verified rider with eleven paid rides through Rides, where only the oldest uploads a
 * GPS track, then walks the trip list. The first page holds 10 rows. A pull-down reloads page 1
 * with a new unpaid ride on top, and a push-up at the list's end appends page 2 for 12 rows.
 * Tapping an unpaid row opens PayOrderActivity, a paid one opens TripLineDetailActivity, and the
 * bike-reservation flag blocks both. A paid result reloads page 1, and a failed refresh empties
 * the list. Finally, the tracked ride's detail screen shows its distance, figures, route polyline
 * and share dialog.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.ShareDialog;
import com.ellevia.main.a77zuche.fragment.BaiduMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripListActivityTest {

    @Test
    public void pagesRefreshesAndOpensPaymentOrTrack() throws Exception {
        String phone = "13900001601";
        Rides.verifiedUser(phone);
        // This is the oldest ride. After twelve rides, newest first, it sits at position 11, the
        // last row clicked below.
        int tracked = Rides.ride(phone, true, true);
        for (int k = 0; k < 10; k++) Rides.ride(phone, false, true);

        TripListActivity a = Robolectric.buildActivity(TripListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_tracklist);
        // Eleven rides exist, but one page holds 10 rows.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.view_no_data).getVisibility());

        // This becomes the twelfth and newest ride, left unpaid, so a fresh page 1 shows it first.
        int unpaid = Rides.ride(phone, false, false);
        drag(a.findViewById(R.id.refresh), 200);          // pull down: page 1 again
        TestSupport.waitUntil(() -> ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_paystatus)).getText().toString().equals("未付款"));
        assertEquals(10, lv.getCount());
        // The push-up only loads more once the list cannot scroll further down, so the last row is
        // selected and the test waits for that state.
        lv.setSelection(9);
        TestSupport.waitUntil(() -> !lv.canScrollVertically(1));
        drag(a.findViewById(R.id.refresh), -200);         // push up: page 2 appended
        // 12 rows: page 1's ten plus page 2's remaining two.
        TestSupport.waitUntil(() -> lv.getCount() == 12);

        lv.performItemClick(null, 0, 0);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getIntExtra("id", 0));
        lv.performItemClick(null, 11, 11);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TripLineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tracked, detail.getIntExtra("id", 0));

        // The flag is static. With it set, a row tap shows a toast and finishes the list instead
        // of opening a screen. It is cleared in finally so other tests are not affected.
        BaiduMapFragment.mbReserveBikeShow = true;
        try {
            lv.performItemClick(null, 0, 0);
            assertEquals("你有正在骑行的订单", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        } finally {
            BaiduMapFragment.mbReserveBikeShow = false;
        }

        ClientAPI.payOrder(null, "" + unpaid, "0");
        TestSupport.server().confirmPayments(phone);
        // Feeding RESULT_OK back on the pay intent reloads page 1, which now shows the top ride as
        // paid and 10 rows again.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);      // paid: page 1 reloaded
        TestSupport.waitUntil(() -> lv.getCount() == 10 && ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_paystatus)).getText().toString().equals("已付款"));
        String url = ClientAPI.QUERY_MYRENTALORDERS_URL;
        ClientAPI.QUERY_MYRENTALORDERS_URL = "http://127.0.0.1:1/myRentalOrders.do"; // a refresh that fails
        try {
            drag(a.findViewById(R.id.refresh), 200);
            TestSupport.waitUntil(() -> a.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        } finally {
            ClientAPI.QUERY_MYRENTALORDERS_URL = url;
        }
        // The failed refresh clears the rows and shows the no-data view.
        assertEquals(0, lv.getCount());

        TripLineDetailActivity t = Robolectric.buildActivity(TripLineDetailActivity.class, detail).setup().get();
        TextView km = t.findViewById(R.id.tv_km);
        // The tracked ride was returned with "1500" passed to confirmReturn; the detail screen
        // shows that distance as 1.50.
        TestSupport.waitUntil(() -> km.getText().toString().equals("1.50"));
        assertEquals("0.35", ((TextView) t.findViewById(R.id.tv_kg)).getText().toString());
        assertEquals("110.25", ((TextView) t.findViewById(R.id.tv_cal)).getText().toString());
        assertEquals("余额支付: ¥ 1.00", ((TextView) t.findViewById(R.id.tv_balance)).getText().toString());
        BaiduMap map = ((MapView) t.findViewById(R.id.trip_line_map)).getMap();
        // BaiduMap keeps its overlays in a private field, read by reflection to count the drawn
        // routes.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<?> overlays = (List<?>) f.get(map);
        assertEquals(1, overlays.size());
        assertEquals(4, ((Polyline) overlays.get(0)).getPoints().size());   // start and three GPS positions

        t.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger drawn dy pixels down (up if negative) over the view. */
    static void drag(View v, float dy) {
        // All three events share the same down time and are spaced 50 ms apart, so the view sees
        // them as one continuous gesture.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre and moves straight down by dy, or up when dy is
        // negative.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
