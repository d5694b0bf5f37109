/*
 * Robolectric test of the recharge history list's paging. Thirty-two recharges of 100 to 131 fen
 * are created and listed newest first. The first page holds 30 rows, and selecting row 29 adds a
 * loading footer while page 2 fetches the other 2. A pull-to-refresh during that load must still
 * end with 32 rows, no footer and no spinner. A later real drag gesture reloads page 1, led by a
 * new record. The rows helper counts adapter entries without the footer, and item builds a row
 * view through the adapter.
 */
package com.ellevia.main.a77zuche.activity;

import static com.ellevia.main.a77zuche.activity.Wallets.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.RefreshLayout;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RechargeDetailedActivityTest {

    /** 32 records: a page of 30, the rest on scrolling to the bottom, page 1 again (with a new record) on a pull. */
    @Test
    public void pagesLoadMoreAndRefresh() throws Exception {
        user("13900008050", false, 0);
        // Amounts 100 to 131 fen, so the newest, 131 fen, shows as "1.31元" and the oldest, 100
        // fen, as "1.0元".
        for (int i = 0; i < 32; i++) {
            ClientAPI.recharge(1, 1, 100 + i);
        }
        Activity a = Robolectric.buildActivity(RechargeDetailedActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        TestSupport.waitUntil(() -> rows(list) == 30);
        assertEquals("1.31元", text(item(list, 0), R.id.tv_recharge_amount));

        // Reaching the last loaded row is what triggers the next page and its footer.
        list.setSelection(29);
        TestSupport.waitUntil(() -> list.getFooterViewsCount() == 1);
        RefreshLayout layout = a.findViewById(R.id.refresh_layout);
        layout.setRefreshing(true);                                    // pulled down while page 2 loads
        // The listener is read by reflection from SwipeRefreshLayout's field and called directly,
        // as a pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // Both conditions together show page 2 finished and removed its footer despite the refresh
        // call.
        TestSupport.waitUntil(() -> rows(list) == 32 && list.getFooterViewsCount() == 0);
        assertFalse(layout.isRefreshing());
        assertEquals("1.0元", text(item(list, 31), R.id.tv_recharge_amount));

        // Added after the lists were loaded, so it can only appear through a refresh.
        ClientAPI.recharge(1, 1, 999);
        list.setSelection(0);
        TestSupport.waitUntil(() -> list.getFirstVisiblePosition() == 0);
        View refresh = a.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then moves to 80 and 900, then up at 900: a drag far past the refresh
        // trigger distance.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            // obtain(downTime, eventTime, action, x, y, metaState), all events sharing one
            // timestamp at x 100.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Robolectric runs the spinner's animation but never calls the view's onAnimationEnd,
        // where SwipeRefreshLayout tells its listener: play that end.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(((ViewGroup) refresh).getChildAt(1)); // the spinner, after the list
        // The refresh resets to page 1 of 30, with the 999 fen record first.
        TestSupport.waitUntil(() -> rows(list) == 30);
        assertEquals("9.99元", text(item(list, 0), R.id.tv_recharge_amount));
    }

    private static int rows(ListView list) {
        // 0 until an adapter is set; the footer is subtracted so it is not counted as a row.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View item(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
