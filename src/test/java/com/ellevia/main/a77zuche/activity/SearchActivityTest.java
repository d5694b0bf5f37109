/*
 * Covers the place search screen. The "address" extra shows as the current location. A keyword
 * search lists only places in MyApplication.city, falling back to Beijing when it is null. Picking
 * a row returns its coordinates with result code 1234, finishes the screen and puts the place in a
 * history that later opens show. Clearing that history empties the list, and the next open has no
 * adapter at all. MyApplication.city is static, so it is reset after each test.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void forgetCity() {
        // Without this reset, the following test would still search in 上海市 instead of the Beijing
        // fallback.
        MyApplication.city = null;
    }

    private static SearchActivity open() {
        Intent i = new Intent().putExtra("address", "如意湖东门");
        return Robolectric.buildActivity(SearchActivity.class, i).setup().get();
    }

    private static String name(ListView lv, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so its text can be
        // read even though Robolectric never laid out or scrolled the list.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_search_name)).getText().toString();
    }

    @Test
    public void searchesCityPicksKeepsAndClearsHistory() {
        MyApplication.city = "上海市";
        SearchActivity a = open();
        assertEquals("如意湖东门", ((TextView) a.findViewById(R.id.tv_mylocation)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_no_data).getVisibility());
        ((EditText) a.findViewById(R.id.edt_search)).setText("公园");
        // The search runs off the text change. Idling the main looper delivers its results before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.list_view);
        assertEquals(4, lv.getCount());                                 // the four in 上海, none elsewhere
        assertEquals(View.GONE, a.findViewById(R.id.view_no_data).getVisibility());
        assertEquals("世纪公园", name(lv, 1));

        // With view null, position 1 and id 1, this picks 世纪公园, whose coordinates must come back
        // in the result intent.
        lv.performItemClick(null, 1, 1);
        ShadowActivity s = shadowOf(a);
        assertEquals(1234, s.getResultCode());
        assertEquals(31.222035, s.getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.558046, s.getResultIntent().getDoubleExtra("lng", 0), 1e-9);
        assertTrue(a.isFinishing());

        // A new instance must show the place picked above, so the history outlives the activity.
        SearchActivity again = open();
        ListView history = again.findViewById(R.id.list_view);
        assertEquals(1, history.getCount());
        assertEquals("世纪公园", name(history, 0));
        assertEquals(View.GONE, again.findViewById(R.id.view_no_data).getVisibility());
        again.findViewById(R.id.tv_clean_search_keyword).performClick();
        // Clearing empties the adapter already attached to this list.
        assertEquals(0, history.getCount());

        SearchActivity third = open();
        assertEquals(View.VISIBLE, third.findViewById(R.id.view_no_data).getVisibility());
        // After clearing, a new open attaches no adapter, unlike the empty-result case.
        assertEquals(null, ((ListView) third.findViewById(R.id.list_view)).getAdapter());
    }

    @Test
    public void searchesBeijingWhenCityUnknown() {
        // MyApplication.city is still null here, so the search falls back to Beijing and finds two
        // matches.
        SearchActivity a = open();
        ((EditText) a.findViewById(R.id.edt_search)).setText("公园");
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.list_view);
        assertEquals(2, lv.getCount());
        assertEquals("朝阳公园", name(lv, 0));
    }
}
