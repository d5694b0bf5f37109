/*
 * The map fragment is driven inside MainActivity2, with RideSupport.device() run before each test.
 * The tests cover bike markers around the location and a reservation that is then cancelled. They
 * also cover a search pick moving the map and a full ride through parking, continuing, returning
 * and paying from balance. The last two cover a canned order reply leading to payment and scan
 * result codes. The fragment reports its state through visible panels and static fields such as
 * mbReserveBikeShow and mstrLocationAddress. Replies arrive asynchronously, so most checks poll
 * with TestSupport.waitUntil. The helpers read from the root view saved by openMap, so openMap
 * must run first.
 */
package com.ellevia.main.a77zuche.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ellevia.main.a77zuche.MainActivity2;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;
import com.ellevia.main.a77zuche.activity.PayOrderActivity;
import com.ellevia.main.a77zuche.activity.QRScanActivity;
import com.ellevia.main.a77zuche.activity.RideSupport;
import com.ellevia.main.a77zuche.activity.SearchActivity;
import com.ellevia.main.a77zuche.beans.ConfirmReturnBike;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapFragmentTest {

    /**
     * A box between two corners that counts markers and checks the camera target; its centre
     * decides which bike is tapped.
     */
    private static final LatLngBounds FENCE_1 = new LatLngBounds.Builder()
            .include(new LatLng(34.757, 113.727)).include(new LatLng(34.763, 113.733)).build();
    /**
     * Kept so tests can reach the activity's shadow and drive its lifecycle later, as
     * pause().resume() does.
     */
    private ActivityController<MainActivity2> controller;
    private View view;

    @Before
    public void setUp() {
        // Runs before any activity is built in every test.
        RideSupport.device();
    }

    private void openMap() {
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        // The fragment's root view is saved for text(), shown() and click() to search.
        view = controller.get().getFragmentManager().findFragmentById(R.id.map).getView();
    }

    private BaiduMap map() {
        return ((MapView) view.findViewById(R.id.bmapView)).getMap();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    @Test
    public void mapShowsBikesAroundLocationAndReservesOne() {
        RideSupport.rider("13900006001", 4, 0);
        openMap();
        // Markers appear only after the server answers, so the test waits for more than two inside
        // the box.
        TestSupport.waitUntil(() -> map().getMarkersInBounds(FENCE_1).size() > 2);
        assertTrue(FENCE_1.contains(map().getMapStatus().target));
        // The location is kept as latitude and longitude with six decimals, comma separated.
        assertEquals("34.755000,113.717300", BaiduMapFragment.mstrLocationAddress);

        // tap the bike marker farthest from the scenic label in the middle of the fence
        Marker bike = null;
        // Markers without extra info are skipped; of the rest, the one farthest from the box
        // centre is kept, so the tap avoids the middle of the box.
        for (Marker m : map().getMarkersInBounds(FENCE_1)) {
            if (m.getExtraInfo() != null && (bike == null || DistanceUtil.getDistance(m.getPosition(), FENCE_1.getCenter())
                    > DistanceUtil.getDistance(bike.getPosition(), FENCE_1.getCenter()))) {
                bike = m;
            }
        }
        // The bike's position is converted to screen pixels, so a DOWN and UP at that point act as
        // a tap on the marker.
        Point p = map().getProjection().toScreenLocation(bike.getPosition());
        MapView mapView = view.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The UP comes 50 ms after the DOWN at the same point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertTrue(shown(R.id.ll_fence_info));
        assertEquals("如意湖站", text(R.id.tv_fence_name));
        // The route popup appears only after an asynchronous step, so the test waits for it before
        // reading.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow route = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(route.isShowing());
        // The distance must be digits only.
        assertTrue(((TextView) route.getContentView().findViewById(R.id.tv_distance)).getText().toString().matches("\\d+"));

        click(R.id.tv_reserve_bike);
        TestSupport.waitUntil(() -> shown(R.id.ll_reserve_info));
        // The static flag follows the reservation panel: true after reserving and false after
        // cancelling.
        assertTrue(BaiduMapFragment.mbReserveBikeShow);
        // Only prefixes are checked, because the bike number depends on which marker was picked
        // and the remaining time keeps counting.
        assertTrue(text(R.id.tv_reserve_bike_sn).startsWith("已预约车辆: 1000"));
        assertTrue(text(R.id.tv_reserve_time).startsWith("预约剩余时间"));

        click(R.id.tv_cancel_reserve);
        TestSupport.waitUntil(() -> !shown(R.id.ll_reserve_info));
        assertFalse(BaiduMapFragment.mbReserveBikeShow);
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchPickMovesTheMap() {
        RideSupport.rider("13900006002", 4, 0);
        openMap();
        controller.get().findViewById(R.id.iv_search).performClick();
        // The search screen is started for a result; 1234 is passed back as the result code with
        // lat and lng extras, and the map centres on that latitude within 1e-6.
        Intent search = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(controller.get()).receiveResult(search, 1234, new Intent().putExtra("lat", 34.787).putExtra("lng", 113.80));
        assertEquals(34.787, map().getMapStatus().target.latitude, 1e-6);
        LatLngBounds fence2 = new LatLngBounds.Builder()
                .include(new LatLng(34.785, 113.798)).include(new LatLng(34.789, 113.802)).build();
        // Bikes around the new point must load as markers inside the second box.
        TestSupport.waitUntil(() -> map().getMarkersInBounds(fence2).size() > 0);
    }

    @Test
    public void rideParkContinueReturnAndPayByBalance() throws Exception {
        // The rider starts with 1000 in balance; the actual fee of 100 paid later leaves 1000 −
        // 100 = 900.
        RideSupport.rider("13900006003", 4, 1000);
        String sn = RideSupport.freeBike();
        // Scanning and creating the order before the map opens puts the rider mid-ride, so the
        // fragment shows the order panel on load.
        ClientAPI.scanBikeSN(sn);
        ClientAPI.createOrder(sn);
        openMap();
        TestSupport.waitUntil(() -> shown(R.id.ll_order_info));
        assertEquals("骑行中", text(R.id.tv_order_state));
        assertEquals("车辆编号: " + sn, text(R.id.tv_order_bike_sn));
        TestSupport.waitUntil(() -> text(R.id.tv_device_status).equals("车锁状态: 已开锁"));

        // riding about 110 m north: the distance grows and the position goes to the server
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(RideSupport.fix(34.7560, 113.7173));
        TestSupport.waitUntil(() -> text(R.id.tv_order_distance).startsWith("里程 0.11 千米"));

        click(R.id.tv_temporary_parking);
        TestSupport.waitUntil(() -> text(R.id.tv_order_state).equals("临时停车中"));
        // While parked, the server's order status is 1.
        assertEquals(1, ClientAPI.queryUserOrder().getJSONObject("response").getJSONObject("data").getInt("status"));
        assertTrue(shown(R.id.tv_continue_riding));
        assertFalse(shown(R.id.tv_temporary_parking));
        click(R.id.tv_continue_riding);
        TestSupport.waitUntil(() -> text(R.id.tv_order_state).equals("骑行中"));

        click(R.id.tv_return_bike);
        // The pay screen starts only after the return reply arrives, so the test peeks until it
        // exists and then takes it.
        TestSupport.waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        ConfirmReturnBike.ConfirmReturn.ConfirmReturnData data =
                (ConfirmReturnBike.ConfirmReturn.ConfirmReturnData) pay.getSerializableExtra("data");
        assertEquals(100, data.getActualFee());
        TestSupport.waitUntil(() -> shown(R.id.tv_pay_order));
        assertEquals("行程已结束，待支付", text(R.id.tv_order_state));

        // PayOrderActivity is built from the very intent the fragment sent, so it pays the order
        // just returned.
        PayOrderActivity payActivity = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
        payActivity.findViewById(R.id.tv_pay_order).performClick();
        TestSupport.waitUntil(payActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payActivity).getResultCode());
        assertEquals(900, ClientAPI.getBalance().getJSONObject("response").getJSONObject("data").getInt("balance"));

        // Pausing and resuming makes the fragment look again; with the order paid, the order panel
        // hides and the scan button returns.
        controller.pause().resume();
        TestSupport.waitUntil(() -> !shown(R.id.ll_order_info));
        assertTrue(shown(R.id.tv_scan));
        assertFalse(BaiduMapFragment.mbReserveBikeShow);
    }

    @Test
    public void documentedOrderReplyShowsAndLeadsToPay() {
        RideSupport.rider("13900006005", 4, 0);
        openMap();
        ((BaiduMapFragment) controller.get().getFragmentManager().findFragmentById(R.id.map)).user_order("{\"response\":{\"ret\":0,"
                + "\"data\":{\"id\":1512000386901528,\"startTime\":\"2017-12-23 17:25:35\",\"type\":1,\"status\":2,\"bikeSn\":\"10202\"}}}");
        assertEquals("车辆编号: 10202", text(R.id.tv_order_bike_sn));
        click(R.id.tv_pay_order);
        // The default is 0, so an exact match shows the id went through as a long.
        assertEquals(1512000386901528L, shadowOf(controller.get()).getNextStartedActivity().getLongExtra("id", 0));
    }

    @Test
    public void scanResultsLeadOn() {
        RideSupport.rider("13900006004", 4, 0);
        openMap();
        // Result codes 11, 13 and 14 map to these toasts in order; 11 and 13 then open
        // AuthenticationActivity, and 14 opens nothing.
        String[] toasts = {"请先缴纳押金", "请先完成实名认证", "解锁超时，请重新扫码"};
        int[] codes = {11, 13, 14};
        for (int i = 0; i < codes.length; i++) {
            click(R.id.tv_scan);
            Intent scan = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
            // Clearing the queue leaves only what the result itself starts to be read below.
            shadowOf(controller.get()).clearNextStartedActivities();
            // Each code comes back with no data intent.
            shadowOf(controller.get()).receiveResult(scan, codes[i], null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(codes[i] == 14 ? null : AuthenticationActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }
}
