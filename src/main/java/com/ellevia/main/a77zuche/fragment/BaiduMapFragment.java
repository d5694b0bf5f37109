/*
 * Drives the home map. It locates the user, centers the map, and asks the server for nearby fences
 * with their bikes, scenic spots, the user's current reservation or order, and the bike's lock
 * state. Each query runs on a new thread through load, which posts the result with a request code
 * to BaiduMapHandler for delivery to find_fence, user_order, find_device_status or
 * get_scenic_list. showOrder is the one place that switches the bottom panels between fence info,
 * the reservation countdown and the order state. Order actions run in OrderActionTask, which
 * re-queries the order on success. Riding distance lives in shared preferences: it grows on each
 * location update during a ride and is reset after an unlock result and after a successful return.
 */
package com.ellevia.main.a77zuche.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ellevia.main.a77zuche.MainActivity2;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;
import com.ellevia.main.a77zuche.activity.PayOrderActivity;
import com.ellevia.main.a77zuche.activity.QRScanActivity;
import com.ellevia.main.a77zuche.beans.BikeState;
import com.ellevia.main.a77zuche.beans.ConfirmReturnBike;
import com.ellevia.main.a77zuche.beans.UserOrder;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.RedbagRoutePopWin;
import com.ellevia.main.a77zuche.utils.BaiduConvertUtils;
import com.ellevia.main.a77zuche.utils.MyConstant;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页地图：自己的位置、附近的电子围栏和车辆、景区、当前的预约或订单、扫码用车。
 * 后台请求在工作线程里执行，查询结果经 BaiduMapHandler 回到 find_fence / user_order /
 * find_device_status / get_scenic_list。
 */
public class BaiduMapFragment extends Fragment implements View.OnClickListener, LocationListener,
        BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener {

    private String TAG = "BaiduMapFragment";
    //当前位置的地址，搜索界面显示
    public static String mstrLocationAddress;
    //有预约或正在骑行的订单时为 true
    public static boolean mbReserveBikeShow = false;

    /**
     * Query codes, sent as Message.what from load to BaiduMapHandler.
     */
    private final int FIND_FENCE = 10;
    private final int USER_ORDER = 11;
    private final int FIND_DEVICE_STATUS = 12;
    private final int GET_SCENIC_LIST = 13;
    /**
     * Action codes for OrderActionTask, kept separate from the query codes.
     */
    private final int RESERVE = 20;
    private final int CANCEL_RESERVE = 21;
    private final int TEMPORARY_PARKING = 22;
    private final int CONTINUE_RIDING = 23;
    private final int CONFIRM_RETURN = 24;
    /**
     * Request codes for the scan activity's result and for the location permission request.
     */
    private final int QR_SCAN = 9001;
    private final int REQUEST_LOCATION = 9002;
    /**
     * Action the receiver listens for; any broadcast with it triggers an order re-query.
     */
    private String BIKE_UNLOCK_ACTION = "com.ellevia.main.a77zuche.fragment.BaiduMapFragment";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BaiduMapHandler mHandler;
    private LocationManager mLocationManager;
    private RoutePlanSearch mRoutePlanSearch;
    private RedbagRoutePopWin mRoutePopWin;
    /**
     * Reservation countdown; cancelled on every showOrder call and in onDestroyView.
     */
    private CountDownTimer mReserveTimer;
    //用户位置 (百度坐标)
    private LatLng mLocation;
    /**
     * The current reservation or order, or null. Only showOrder sets it; actions, location updates
     * and marker clicks read it.
     */
    private UserOrder.UserOrderResult.UserOrderData mOrder;
    /**
     * Fence of the last tapped bike marker; RESERVE sends it to the server.
     */
    private int mFenceId;
    /**
     * Fence polygons and bike markers from the last successful find_fence, removed before each
     * redraw. Scenic markers are not kept here.
     */
    private List<Overlay> mFenceOverlays = new ArrayList<>();
    /**
     * Marker for the reserved bike; removed whenever showOrder runs.
     */
    private Overlay mReserveMarker;
    private View m_ll_fence, m_ll_reserve, m_ll_order, m_tv_scan;
    private TextView m_tv_fence_name, m_tv_fence_bikes, m_tv_reserve_sn, m_tv_reserve_time;
    private TextView m_tv_order_state, m_tv_order_sn, m_tv_order_time, m_tv_order_money, m_tv_order_distance, m_tv_device_status;

    /**
     * onCreateView reads the height argument as bottom padding, so the fragment needs it in its
     * arguments.
     */
    public static BaiduMapFragment newInstance(int height) {
        BaiduMapFragment fragment = new BaiduMapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu_map, container, false);
        // 底部留出导航栏的高度
        view.setPadding(0, 0, 0, getArguments().getInt("height"));
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
        mHandler = new BaiduMapHandler(this);
        // Walking route results arrive in onGetWalkingRouteResult; the search is destroyed in
        // onDestroyView.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

        m_ll_fence = view.findViewById(R.id.ll_fence_info);
        m_ll_reserve = view.findViewById(R.id.ll_reserve_info);
        m_ll_order = view.findViewById(R.id.ll_order_info);
        m_tv_scan = view.findViewById(R.id.tv_scan);
        m_tv_fence_name = (TextView) view.findViewById(R.id.tv_fence_name);
        m_tv_fence_bikes = (TextView) view.findViewById(R.id.tv_fence_bikes);
        m_tv_reserve_sn = (TextView) view.findViewById(R.id.tv_reserve_bike_sn);
        m_tv_reserve_time = (TextView) view.findViewById(R.id.tv_reserve_time);
        m_tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
        m_tv_order_sn = (TextView) view.findViewById(R.id.tv_order_bike_sn);
        m_tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        m_tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
        m_tv_order_distance = (TextView) view.findViewById(R.id.tv_order_distance);
        m_tv_device_status = (TextView) view.findViewById(R.id.tv_device_status);
        // The results of findViewById are used directly, so every listed id must exist in the
        // layout.
        int[] clickIds = {R.id.iv_my_location, R.id.tv_scan, R.id.tv_reserve_bike, R.id.tv_cancel_reserve,
                R.id.tv_temporary_parking, R.id.tv_continue_riding, R.id.tv_return_bike, R.id.tv_pay_order};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }

        // Registered here and unregistered in onDestroyView, which ties the receiver to the view's
        // lifetime.
        getActivity().registerReceiver(mBikeReceiver, new IntentFilter(BIKE_UNLOCK_ACTION));
        // Location starts together with the view; if permission is missing, the request ends this
        // call and onRequestPermissionsResult retries.
        startLocation();
        return view;
    }

    /**
     * 定位：先用最近一次的位置，再等位置更新。没有定位权限时先申请。
     */
    private void startLocation() {
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Picks the newest last-known fix across all providers and registers for updates on each
        // provider, at most every 5 s or every 5 m.
        for (String provider : mLocationManager.getAllProviders()) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
            mLocationManager.requestLocationUpdates(provider, 5000, 5, this);
        }
        if (best != null) {
            // The cached fix is applied at once instead of waiting for the first update.
            onLocationChanged(best);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant retries; a denial leaves the map without location updates.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes arrive in GPS coordinates and are converted to the map's coordinate system before
        // being displayed or used for distance.
        LatLng latLng = BaiduConvertUtils.convertFromGPS(new LatLng(location.getLatitude(), location.getLongitude()));
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getAccuracy())
                .latitude(latLng.latitude).longitude(latLng.longitude).build());
        // On the first fix only, the map is centered, fences and scenic spots are loaded, and the
        // address is resolved once.
        if (mLocation == null) {
            mLocation = latLng;
            zoomtoMyLocation(latLng);
            load(GET_SCENIC_LIST, latLng);
            // The geocoder gets the raw GPS coordinates, not the converted ones.
            loadAddress(location.getLatitude(), location.getLongitude());
        }
        // 骑行中：累计里程并上传 GPS 位置
        if (mOrder != null && mOrder.getType() != 0 && mOrder.getStatus() == 0) {
            // A ride is an order of a type other than 0 with status 0. Each update adds the
            // straight-line distance from the previous converted point; for example, a stored 1200
            // m plus a 35 m step stores 1235 m.
            float distance = MyApplication.getInstance().getSp().getFloat(MyConstant.RIDING_DISTANCE, 0)
                    + (float) DistanceUtil.getDistance(mLocation, latLng);
            // commit writes synchronously, so the stored total is up to date before the next
            // update reads it.
            MyApplication.getInstance().getSp().edit().putFloat(MyConstant.RIDING_DISTANCE, distance).commit();
            showDistance();
            uploadGPS(location.getLongitude(), location.getLatitude());
        }
        // Updated last, because the distance step above needs the previous point.
        mLocation = latLng;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 地址：先用坐标，地理编码有结果时换成地址和城市。
     */
    private void loadAddress(final double lat, final double lng) {
        // The coordinates, with six decimals, are the address text until geocoding returns.
        mstrLocationAddress = String.format("%.6f,%.6f", lat, lng);
        // The application context is captured so the background thread does not hold the activity.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking lookup, hence the separate thread; the static address and city
                    // are written from that thread.
                    List<Address> list = new Geocoder(context).getFromLocation(lat, lng, 1);
                    if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
                        mstrLocationAddress = list.get(0).getAddressLine(0);
                        MyApplication.city = list.get(0).getLocality();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 把地图移到该点，并查询该点附近的围栏和车辆。
     */
    public void zoomtoMyLocation(LatLng latLng) {
        // Zooms to level 17, and every recenter also reloads the fences around that point.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17f));
        load(FIND_FENCE, latLng);
    }

    /**
     * 在工作线程里请求，结果由 BaiduMapHandler 按 what 交回本界面。
     */
    private void load(final int what, final LatLng latLng) {
        // The order is captured on the calling thread, so FIND_DEVICE_STATUS uses the order
        // current at request time. That query needs a non-null order, which showOrder guarantees
        // when it issues it.
        final UserOrder.UserOrderResult.UserOrderData order = mOrder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                switch (what) {
                    case FIND_FENCE:
                        object = ClientAPI.fenceFindByPnt(latLng);
                        break;
                    case USER_ORDER:
                        object = ClientAPI.queryUserOrder();
                        break;
                    case FIND_DEVICE_STATUS:
                        object = ClientAPI.findDeviceSnStatus(order.getBikeSn(), String.valueOf(order.getId()));
                        break;
                    case GET_SCENIC_LIST:
                        object = ClientAPI.getScenicList(latLng.longitude, latLng.latitude);
                        break;
                }
                // object stays null for codes the switch does not handle; the handler receives the
                // result as msg.obj.
                Message msg = new Message();
                msg.what = what;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs without waiting, and the result is ignored.
     */
    private void uploadGPS(final double lng, final double lat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientAPI.uploadGPSPostion(lng, lat);
            }
        }).start();
    }

    /**
     * 围栏：data 为围栏数组，每个围栏有 id、name、points (lat/lng 数组) 和 bikes (sn、lat、lng 数组)。
     */
    public void find_fence(String msg) {
        try {
            JSONObject response = new JSONObject(msg).getJSONObject("response");
            // A non-zero or missing ret leaves the previous fences on the map.
            if (response.optInt("ret", -1) != 0) {
                return;
            }
            // Old polygons and markers are removed before drawing, so repeated loads do not stack
            // overlays.
            for (Overlay overlay : mFenceOverlays) {
                overlay.remove();
            }
            mFenceOverlays.clear();
            BitmapDescriptor bikeIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online);
            JSONArray fences = response.optJSONArray("data");
            for (int i = 0; fences != null && i < fences.length(); i++) {
                JSONObject fence = fences.getJSONObject(i);
                JSONArray points = fence.optJSONArray("points");
                List<LatLng> list = new ArrayList<>();
                for (int j = 0; points != null && j < points.length(); j++) {
                    list.add(new LatLng(points.getJSONObject(j).getDouble("lat"), points.getJSONObject(j).getDouble("lng")));
                }
                // A polygon needs at least three points. A fence with fewer points draws no
                // outline, but its bikes are still drawn.
                if (list.size() > 2) {
                    mFenceOverlays.add(mBaiduMap.addOverlay(new PolygonOptions().points(list)
                            .fillColor(0x333A8CFF).stroke(new Stroke(3, 0xFF3A8CFF))));
                }
                JSONArray bikes = fence.optJSONArray("bikes");
                // One Bundle is shared by all bike markers of a fence; onMarkerClick reads the
                // fence id, name and bike count from it.
                Bundle info = new Bundle();
                info.putInt("fenceId", fence.optInt("id"));
                info.putString("name", fence.optString("name"));
                info.putInt("count", bikes == null ? 0 : bikes.length());
                for (int j = 0; bikes != null && j < bikes.length(); j++) {
                    JSONObject bike = bikes.getJSONObject(j);
                    mFenceOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().icon(bikeIcon).extraInfo(info)
                            .position(new LatLng(bike.getDouble("lat"), bike.getDouble("lng")))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 景区：data 为景区数组，每项有 id、name、lat、lng，名字画在地图上。
     */
    public void get_scenic_list(String msg) {
        try {
            JSONObject response = new JSONObject(msg).getJSONObject("response");
            JSONArray scenics = response.optJSONArray("data");
            // ret is checked in the loop condition, so a failed response adds nothing. Each call
            // adds one marker per scenic spot.
            for (int i = 0; response.optInt("ret", -1) == 0 && scenics != null && i < scenics.length(); i++) {
                JSONObject scenic = scenics.getJSONObject(i);
                // Each name is rendered as a view, which is then turned into the marker's icon.
                TextView tv = new TextView(getActivity());
                tv.setText(scenic.optString("name"));
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(0xCC3A8CFF);
                tv.setPadding(8, 4, 8, 4);
                mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(tv))
                        .position(new LatLng(scenic.getDouble("lat"), scenic.getDouble("lng"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前订单：type 0 为预约 (surplustime 秒后过期)，其余为订单，status 0 骑行中、1 临时停车、2 待支付。
     */
    public void user_order(String msg) {
        UserOrder userOrder = new Gson().fromJson(msg, UserOrder.class);
        UserOrder.UserOrderResult result = userOrder.getResponse();
        // A failed or missing response is treated as no order, which clears the panels.
        showOrder(result != null && result.getRet() == 0 ? result.getData() : null);
    }

    private void showOrder(UserOrder.UserOrderResult.UserOrderData order) {
        // Everything from the previous state is reset first, so the method can be called
        // repeatedly with any order or null.
        mOrder = order;
        if (mReserveTimer != null) {
            mReserveTimer.cancel();
        }
        if (mReserveMarker != null) {
            mReserveMarker.remove();
            mReserveMarker = null;
        }
        m_ll_reserve.setVisibility(View.GONE);
        m_ll_order.setVisibility(View.GONE);
        m_tv_scan.setVisibility(View.VISIBLE);
        // A static flag that other screens can read. It is false with no order and for an order
        // awaiting payment.
        mbReserveBikeShow = false;
        if (order == null) {
            return;
        }
        // With any order the fence panel hides; without one it keeps its last visibility.
        m_ll_fence.setVisibility(View.GONE);
        if (order.getType() == 0) {
            mbReserveBikeShow = true;
            m_tv_reserve_sn.setText("已预约车辆: " + order.getsn());
            m_ll_reserve.setVisibility(View.VISIBLE);
            // Counts down from surplustime seconds, ticking once a second; for example, 900 gives
            // 15 minutes. On finish the order is re-queried so the expired reservation clears.
            mReserveTimer = new CountDownTimer(order.getSurplustime() * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    m_tv_reserve_time.setText("预约剩余时间 " + TimeUtils.secToTime((int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    m_tv_reserve_time.setText("预约已过期");
                    load(USER_ORDER, null);
                }
            }.start();
            // 预约的车辆位置和步行距离
            LatLng bike = new LatLng(order.getLat(), order.getLng());
            mReserveMarker = mBaiduMap.addOverlay(new MarkerOptions().position(bike)
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.star_big_on)));
            // Walking route from the user to the reserved bike; nothing happens until a location
            // is known.
            searchRoute(bike);
            return;
        }
        int status = order.getStatus();
        // Riding (0) and parked (1) count as active; awaiting payment (2) does not.
        mbReserveBikeShow = status != 2;
        m_tv_scan.setVisibility(View.GONE);
        // Any status other than 0 or 1 shows the payment text.
        m_tv_order_state.setText(status == 0 ? "骑行中" : status == 1 ? "临时停车中" : "行程已结束，待支付");
        m_tv_order_sn.setText("车辆编号: " + order.getBikeSn());
        m_tv_order_time.setText("骑行时间: " + TimeUtils.secToTime(order.getRideTime()));
        m_tv_order_money.setText("费用: ¥ " + StringUtils.fromFenToYuan(order.getMoney()));
        m_tv_device_status.setText("");
        showDistance();
        // The buttons follow the status: park only while riding, continue only while parked,
        // return unless awaiting payment, and pay only when awaiting payment.
        m_ll_order.findViewById(R.id.tv_temporary_parking).setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        m_ll_order.findViewById(R.id.tv_continue_riding).setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        m_ll_order.findViewById(R.id.tv_return_bike).setVisibility(status != 2 ? View.VISIBLE : View.GONE);
        m_ll_order.findViewById(R.id.tv_pay_order).setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        m_ll_order.setVisibility(View.VISIBLE);
        // The lock state is queried only for active orders.
        if (status != 2) {
            load(FIND_DEVICE_STATUS, null);
        }
    }

    private void showDistance() {
        float distance = MyApplication.getInstance().getSp().getFloat(MyConstant.RIDING_DISTANCE, 0);
        // Stored meters are shown as kilometers with two decimals; for example, 1500 m shows 1.50.
        m_tv_order_distance.setText(String.format("里程 %.2f 千米  消耗 %s 卡  减排 %s 千克", distance / 1000,
                TimeUtils.countCalorie(distance), TimeUtils.countKg(distance)));
    }

    /**
     * 车锁状态：data.bikeState 为 BikeState 中的状态码。
     */
    public void find_device_status(String msg) {
        // Parsed with the same UserOrder model; only data.bikeState is read.
        UserOrder.UserOrderResult result = new Gson().fromJson(msg, UserOrder.class).getResponse();
        if (result == null || result.getRet() != 0 || result.getData() == null) {
            return;
        }
        String state;
        switch (result.getData().getBikeState()) {
            case BikeState.BIKE_OUTLINE: state = "离线"; break;
            case BikeState.BIKE_FENCEFLAG: state = "有风险"; break;
            case BikeState.BIKE_OPEN_FAIL: state = "开锁失败"; break;
            case BikeState.BIKE_OPEN_SUCCES: state = "已开锁"; break;
            case BikeState.BIKE_CLOSE: state = "已锁车"; break;
            // Unknown codes are shown as the raw number.
            default: state = String.valueOf(result.getData().getBikeState()); break;
        }
        m_tv_device_status.setText("车锁状态: " + state);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle info = marker.getExtraInfo();
        // 只有车辆标记带围栏信息；有预约或订单时不能再预约
        if (info == null || mOrder != null) {
            return false;
        }
        // Stored so that a later reserve click sends this fence.
        mFenceId = info.getInt("fenceId");
        m_tv_fence_name.setText(info.getString("name"));
        m_tv_fence_bikes.setText("可用车辆: " + info.getInt("count") + " 辆");
        m_ll_fence.setVisibility(View.VISIBLE);
        // A walking route from the user to the tapped bike is shown in the popup.
        searchRoute(marker.getPosition());
        return true;
    }

    private void searchRoute(LatLng to) {
        if (mLocation != null) {
            mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                    .from(PlanNode.withLocation(mLocation)).to(PlanNode.withLocation(to)));
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Results are ignored once the fragment is detached or when the search failed.
        if (getActivity() == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        // The popup is created once and reused; later results replace its content.
        if (mRoutePopWin == null) {
            mRoutePopWin = new RedbagRoutePopWin(getActivity());
            mRoutePopWin.setOnItemClickListener(new RedbagRoutePopWin.OnItemClickListener() {
                @Override
                public void setOnItemClick(View v) {
                    mRoutePopWin.dismiss();
                }
            });
        }
        mRoutePopWin.setContent(result);
        if (!mRoutePopWin.isShowing()) {
            mRoutePopWin.showAtLocation(mMapView, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_location:
                if (mLocation != null) {
                    zoomtoMyLocation(mLocation);
                }
                break;
            case R.id.tv_scan:
                // The scan opens only when gotoLoginOrAuthen returns false. The cast requires the
                // host activity to be MainActivity2.
                if (!((MainActivity2) getActivity()).gotoLoginOrAuthen()) {
                    startActivityForResult(new Intent(getActivity(), QRScanActivity.class), QR_SCAN);
                }
                break;
            case R.id.tv_reserve_bike:
                if (!((MainActivity2) getActivity()).gotoLoginOrAuthen()) {
                    // Runs on the thread-pool executor so it does not queue behind other
                    // AsyncTasks on the default serial executor.
                    new OrderActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RESERVE);
                }
                break;
            case R.id.tv_cancel_reserve:
                new OrderActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CANCEL_RESERVE);
                break;
            case R.id.tv_temporary_parking:
                new OrderActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TEMPORARY_PARKING);
                break;
            case R.id.tv_continue_riding:
                new OrderActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CONTINUE_RIDING);
                break;
            case R.id.tv_return_bike:
                new OrderActionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CONFIRM_RETURN);
                break;
            case R.id.tv_pay_order:
                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                // The pay button is visible only for an order awaiting payment, so mOrder is set
                // whenever this runs.
                intent.putExtra("id", mOrder.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 预约、取消预约、临时停车、继续骑行、还车。成功后重新查询订单；还车成功进入支付界面。
     */
    class OrderActionTask extends AsyncTask<Integer, Void, JSONObject> {
        private int action;
        /**
         * The order is captured when the task is created on the main thread, before any re-query
         * replaces mOrder.
         */
        private UserOrder.UserOrderResult.UserOrderData order = mOrder;

        @Override
        protected JSONObject doInBackground(Integer... params) {
            // action is kept in a field so onPostExecute can branch on it.
            action = params[0];
            switch (action) {
                case RESERVE:
                    return ClientAPI.reserveCarRental(String.valueOf(mFenceId));
                case CANCEL_RESERVE:
                    return ClientAPI.cancelCarRental(String.valueOf(order.getPrerentalId()));
                case TEMPORARY_PARKING:
                    return ClientAPI.tempororyParking(order.getDeviceSn());
                case CONTINUE_RIDING:
                    return ClientAPI.continueRiding(order.getBikeSn(), String.valueOf(order.getId()));
                // CONFIRM_RETURN falls to the default branch and sends the stored riding distance
                // in meters.
                default:
                    float distance = MyApplication.getInstance().getSp().getFloat(MyConstant.RIDING_DISTANCE, 0);
                    return ClientAPI.confirmReturn(String.valueOf(order.getId()), String.valueOf(distance));
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Activity activity = getActivity();
            // If the fragment was detached in the meantime, the result is dropped.
            if (activity == null) {
                return;
            }
            JSONObject response = jsonObject == null ? null : jsonObject.optJSONObject("response");
            // A missing response shows a generic error; a non-zero ret shows the server's desc
            // text instead.
            if (response == null) {
                Toast.makeText(activity, R.string.http_response_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (response.optInt("ret", -1) != 0) {
                Toast.makeText(activity, response.optString("desc"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (action) {
                case RESERVE:
                    Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
                    break;
                case CANCEL_RESERVE:
                    Toast.makeText(activity, "已取消预约", Toast.LENGTH_SHORT).show();
                    break;
                case TEMPORARY_PARKING:
                    Toast.makeText(activity, "临时停车成功", Toast.LENGTH_SHORT).show();
                    break;
                case CONTINUE_RIDING:
                    Toast.makeText(activity, "继续骑行", Toast.LENGTH_SHORT).show();
                    break;
                case CONFIRM_RETURN:
                    // The distance is reset only after a successful return, and the response's
                    // data is handed to the payment screen.
                    MyApplication.getInstance().getSp().edit().putFloat(MyConstant.RIDING_DISTANCE, 0).commit();
                    ConfirmReturnBike confirmReturnBike = new Gson().fromJson(jsonObject.toString(), ConfirmReturnBike.class);
                    Intent intent = new Intent(activity, PayOrderActivity.class);
                    intent.putExtra("data", confirmReturnBike.getResponse().getData());
                    startActivity(intent);
                    break;
            }
            // Every successful action re-queries the order, so showOrder redraws the panels.
            load(USER_ORDER, null);
        }
    }

    /**
     * 扫码开锁的结果，结果码由 QRScanInputActivity 设置。订单在 onResume 里重新查询。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != QR_SCAN) {
            return;
        }
        switch (resultCode) {
            case 11:
                Toast.makeText(getActivity(), "请先缴纳押金", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                break;
            case 13:
                Toast.makeText(getActivity(), "请先完成实名认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                break;
            case 12:
                // 有未支付的订单 (提示已由开锁界面显示)：onResume 重新查询后显示待支付和去支付按钮
                break;
            case 14:
                Toast.makeText(getActivity(), "解锁超时，请重新扫码", Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_OK:
                if (data == null || !"".equals(data.getStringExtra("unlockstate"))) {
                    // 开锁成功，新的行程从零开始计里程
                    MyApplication.getInstance().getSp().edit().putFloat(MyConstant.RIDING_DISTANCE, 0).commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 消息服务推送的车辆状态 (开锁、关锁、离线) 到达时重新查询订单。
     */
    private BroadcastReceiver mBikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast re-queries the order; the intent's content is not read.
            load(USER_ORDER, null);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The order is re-queried on each resume when logged in, which also refreshes it after
        // returning from the scan or payment screens.
        if (MyApplication.getInstance().isLogin()) {
            load(USER_ORDER, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what the view set up: the receiver, location updates, countdown, popup, route
        // search and map are all stopped or released here.
        getActivity().unregisterReceiver(mBikeReceiver);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mReserveTimer != null) {
            mReserveTimer.cancel();
        }
        if (mRoutePopWin != null) {
            mRoutePopWin.dismiss();
        }
        mRoutePlanSearch.destroy();
        mMapView.onDestroy();
    }
}
