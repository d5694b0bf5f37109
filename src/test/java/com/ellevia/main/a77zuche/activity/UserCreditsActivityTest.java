/*
 * Covers the credits screen. The score shown is the "mark" extra, not a value computed from the
 * history. The history is paged from the server, newest first: ten ride credits, then the
 * real-name credit. Scrolling to the end adds a loading footer for page 2. A pull-down during that
 * load ends with the footer gone, 11 rows and the refresh spinner off. The rule link opens
 * WebViewActivity on the credit-rule URL.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserCreditsActivityTest {

    @Test
    public void showsScoreHistoryByPageAndRule() throws Exception {
        String phone = "13900001901";
        Rides.verifiedUser(phone);                                     // 实名认证 +10
        for (int k = 0; k < 10; k++) Rides.ride(phone, false, true);    // 完成骑行 +1 each

        Intent start = new Intent().putExtra("mark", "20分");
        UserCreditsActivity a = Robolectric.buildActivity(UserCreditsActivity.class, start).setup().get();
        // The header shows the extra exactly as passed in.
        assertEquals("20分", ((TextView) a.findViewById(R.id.tv_jifen)).getText().toString());
        ListView lv = a.findViewById(R.id.list_view);
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getCount() >= 10);
        // Newest first: the ride credits come before the real-name entry.
        assertEquals("完成骑行", row(lv, 0, R.id.tv_credits_name));
        lv.setSelection(9);                                            // scrolled to the end: page 2
        // One footer view appears while page 2 is loading.
        TestSupport.waitUntil(() -> lv.getFooterViewsCount() == 1);
        RefreshLayout layout = a.findViewById(R.id.refresh_layout);
        layout.setRefreshing(true);                                    // pulled down while page 2 loads
        // The listener is a private field of the refresh layout, taken by reflection and called
        // directly to simulate a pull while page 2 is still loading.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        TestSupport.waitUntil(() -> lv.getFooterViewsCount() == 0 && lv.getCount() == 11);
        assertFalse(layout.isRefreshing());
        // Position 10 is the oldest entry, the real-name credit with its +10.
        assertEquals("实名认证", row(lv, 10, R.id.tv_credits_name));
        assertEquals("+10", row(lv, 10, R.id.tv_credits_mark));

        a.findViewById(R.id.view_details).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(ClientAPI.USER_CRIDIT_RULE, rule.getStringExtra("load_url"));
    }

    private static String row(ListView lv, int position, int id) {
        View v = lv.getAdapter().getView(position, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
