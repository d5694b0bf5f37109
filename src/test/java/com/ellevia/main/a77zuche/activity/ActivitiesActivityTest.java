/*
 * Checks the activities list and its detail page against the test server. The list must load three
 * rows with valid or ended marks, and a click passes the activity id. A refresh pointed at a dead
 * address must empty the list and show the no-data view. The detail page must load the page for
 * that id and expose the "wst" JavaScript interface only when the page comes from API_POINT. The
 * static ClientAPI URLs are swapped inside try/finally so later tests see the real values again.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest {

    @Test
    public void listsMarksAndOpensDetailPage() {
        TestSupport.signIn("13900001801");
        ActivitiesActivity a = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.my_listview);
        // The adapter is set only after the server reply, so both the adapter and the count are
        // awaited.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.view_no_data).getVisibility());
        // getView with a null convertView inflates fresh rows; row 0 is a running activity, row 2
        // an ended one.
        View running = lv.getAdapter().getView(0, null, lv), ended = lv.getAdapter().getView(2, null, lv);
        assertEquals("新用户骑行有礼", ((TextView) running.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.mipmap.activity_valid, mark(running));
        assertEquals(R.mipmap.activity_invalid, mark(ended));

        // Position 2 is the third activity, whose id is 3.
        lv.performItemClick(null, 2, 2);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("id", 0));
        String url = ClientAPI.QUERY_ACTIVITIES_URL;
        // Loopback port 1 refuses the connection, so the refresh fails quickly.
        ClientAPI.QUERY_ACTIVITIES_URL = "http://127.0.0.1:1/listActivity.do"; // a refresh that fails
        try {
            // A 200 pixel drag on the refresh layout triggers pull-to-refresh through the helper
            // from TripListActivityTest.
            TripListActivityTest.drag(a.findViewById(R.id.refresh), 200);
            TestSupport.waitUntil(() -> a.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        } finally {
            ClientAPI.QUERY_ACTIVITIES_URL = url;
        }
        // After the failed refresh the list holds no rows.
        assertEquals(0, lv.getCount());
        // The detail screen is built from the intent the list click started, so it receives id 3.
        ActivitiesDetailActivity d = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
        WebView web = d.findViewById(R.id.web_view);
        TestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address is API_POINT + "/activity/" + id + ".html", here id 3.
        assertEquals(ClientAPI.API_POINT + "/activity/3.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("wst"));
        assertEquals("春季环湖骑行赛", ((TextView) d.findViewById(R.id.txt_header_title)).getText().toString());

        String point = ClientAPI.API_POINT;
        ClientAPI.API_POINT = "http://127.0.0.2/bike_server"; // the page now comes from another server
        try {
            WebView other = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get().findViewById(R.id.web_view);
            TestSupport.waitUntil(() -> shadowOf(other).getLastLoadedUrl() != null);
            assertNull(shadowOf(other).getJavascriptInterface("wst"));
        } finally {
            ClientAPI.API_POINT = point;
        }
    }

    private static int mark(View row) {
        // getCreatedFromResId tells which mipmap the mark ImageView was given.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_valide)).getDrawable()).getCreatedFromResId();
    }
}
