/*
 * Exercises the main map screen against the test server for a signed-out user, an unverified user
 * and a verified one. It checks where each menu entry, the search button and the more popup lead,
 * that a search result moves the map, and that the update dialog appears. The helpers share the
 * flow: start grants location first, menu finds views in the sliding menu, next pops the next
 * started activity, opens compares it and more opens the popup. The signed-in user and the
 * back-to-exit timer persist in the application between steps, so each test signs in as it needs.
 */
package com.ellevia.main.a77zuche;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.ellevia.main.a77zuche.activity.*;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    // in the order of the screens they open for a verified user
    private static final int[] ITEMS = {R.id.ll_mymoney, R.id.ll_youhui, R.id.ll_mytrip, R.id.ll_user_guide,
            R.id.ll_setting, R.id.tv_user_jifen, R.id.iv_head, R.id.view_go_authen};

    @Test
    public void startsSignedOutWithMenuAndMap() {
        // The controller is kept so the lifecycle can be driven again on the same activity.
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = c.get();
        TextView goAuthen = activity.getSlidingMenu().getMenu().findViewById(R.id.tv_go_authen);
        assertEquals(activity.getString(R.string.go_login), goAuthen.getText().toString());
        // The map is hosted by a fragment in the R.id.map container.
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.map));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_more).getVisibility());

        // signing in on another screen, then back: the credits show; signed out again, they hide
        View credits = menu(activity, R.id.tv_user_jifen);
        assertEquals(View.GONE, credits.getVisibility());
        TestSupport.signIn("13900000202");
        // Pausing, stopping, restarting, starting and resuming mimics coming back from another
        // screen without rebuilding the activity, so the same credits view is checked each time.
        c.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, credits.getVisibility());
        MyApplication.getInstance().clearUser();
        c.pause().stop().restart().start().resume();
        assertEquals(View.GONE, credits.getVisibility());
    }

    // location allowed: no permission request among the screens it starts
    private static MainActivity2 start() {
        // The permission is granted before setup so a location permission request never appears
        // among the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    private static View menu(MainActivity2 a, int id) {
        return a.getSlidingMenu().getMenu().findViewById(id);
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the previous call, and null when nothing was.
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Callers expect explicit intents here; an intent without a component would throw.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void opens(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), next(a));
    }

    private static ListView more(MainActivity2 a) {
        // The popup is read as the application's latest popup window, so it must be the one this
        // click just showed.
        a.findViewById(R.id.iv_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_more);
    }

    @Test
    public void signedOutEveryEntryLeadsToSignInAndBackAsksOnceMore() throws Exception {
        MainActivity2 a = start();
        // With no user, every one of the eight menu entries leads to the sign-in screen.
        for (int id : ITEMS) {
            menu(a, id).performClick();
            opens(a, RegisterActivity.class);
        }
        a.findViewById(R.id.iv_search).performClick();
        opens(a, RegisterActivity.class);
        // Row 2 of the more list shares for a verified user, but still asks for sign-in here.
        more(a).performItemClick(null, 2, 2);
        opens(a, RegisterActivity.class);

        // The second back would end the JVM (System.exit): only the first is pressed.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2200 ms leaves a 200 ms margin over the 2 s exit window.
        Thread.sleep(2200); // the exit state lapses after 2 s; leave it lapsed for later tests
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        // Signing in before start makes setup already see the unverified user.
        TestSupport.signIn("13900000201");
        MainActivity2 a = start();
        assertEquals(a.getString(R.string.go_authen), ((TextView) menu(a, R.id.tv_go_authen)).getText().toString());
        assertEquals(View.VISIBLE, menu(a, R.id.view_authen_not_do).getVisibility());
        menu(a, R.id.ll_mymoney).performClick();
        opens(a, AuthenticationActivity.class);
        menu(a, R.id.view_go_authen).performClick();
        opens(a, AuthenticationActivity.class);
        // Settings opens directly even for an unverified user, unlike the wallet entry.
        menu(a, R.id.ll_setting).performClick();
        opens(a, SettingsActivity.class);
    }

    @Test
    public void verifiedMenuOpensItsScreensAndSearchResultMovesTheMap() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        MainActivity2 a = start();
        TextView credits = (TextView) menu(a, R.id.tv_user_jifen);
        // The expected text is the server's seeded credit followed by "分", e.g. a credit of 10
        // gives "10分".
        String expected = TestSupport.server().user(TestSupport.VERIFIED_PHONE).get("credit") + "分";
        // The credits come from a server reply, so the looper is run until the text matches.
        TestSupport.waitUntil(() -> credits.getText().toString().equals(expected));
        assertEquals(View.VISIBLE, menu(a, R.id.view_authen_done).getVisibility());
        // The first seven ITEMS line up with these screens by index; the eighth, view_go_authen,
        // is checked on its own below.
        Class<?>[] screens = {MyWalletActivity.class, MyCouponActivity.class, TripListActivity.class,
                WebViewActivity.class, SettingsActivity.class, UserCreditsActivity.class, UserInfoActivity.class};
        Intent[] started = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            menu(a, ITEMS[i]).performClick();
            started[i] = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // Index 3 is the user guide entry, which opens WebViewActivity with the guide URL and
        // title as extras.
        assertEquals(ClientAPI.USER_GUIDE, started[3].getStringExtra("load_url"));
        assertEquals("用户指南", started[3].getStringExtra("head_show"));
        // Index 5 passes the credits text it shows, the same value as expected.
        assertEquals(expected, started[5].getStringExtra("mark"));
        menu(a, R.id.view_go_authen).performClick();
        // A verified user's verification entry starts nothing.
        assertNull(next(a));

        ListView more = more(a);
        // Rows 0, 1 and 2 open customer service, the activities list and the share dialog in turn.
        more.performItemClick(null, 0, 0);
        opens(a, CustomerServiceActivity.class);
        more.performItemClick(null, 1, 1);
        opens(a, ActivitiesActivity.class);
        more.performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The result is delivered as if SearchActivity had returned these coordinates, and the
        // map's target must then match them within 1e-9.
        shadowOf(a).receiveResult(search, 1234, new Intent().putExtra("lat", 34.7612).putExtra("lng", 113.7281));
        MapStatus status = ((MapView) a.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(34.7612, status.target.latitude, 1e-9);
        assertEquals(113.7281, status.target.longitude, 1e-9);
    }

    @Test
    public void newerVersionOnTheServerAsksToUpdate() {
        MainActivity2 a = start();
        // The update dialog appears only after the version check reply, so the looper is run until
        // it exists.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：优化开锁速度，修复已知问题。", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable()); // the seed's update is not forced
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted before the download intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address is built from API_POINT, so it follows whichever server the tests
        // point at.
        assertEquals(ClientAPI.API_POINT + "/download/77zuche_v2.apk", download.getDataString());
    }
}
