/*
 * Shows one trip. The id from the starting intent drives a background query, and its JSON reply
 * goes to a main-thread Handler, which parses it with Gson into TripDetail. The parsed values fill
 * the statistic, time and payment labels. When the reply carries track points, they are converted
 * with BaiduConvertUtils and drawn as a polyline, with the camera centered between the first and
 * last point. The share icon opens a ShareDialog and the back icon closes the screen.
 */
package com.ellevia.main.a77zuche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.TripDetail;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.ShareDialog;
import com.ellevia.main.a77zuche.utils.BaiduConvertUtils;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TripLineDetailActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaidumap;
    private TextView m_tv_cal, m_tv_kg, m_tv_km, m_tv_time, m_tv_balance, m_tv_youhuiquan;
    /**
     * Message code that marks a trip reply in handleMessage.
     */
    private final int TRIP_LINE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_line_detail);

        // An id of 0, which is also the default when the extra is missing, skips the query,
        // leaving the labels and map as laid out.
        int id = getIntent().getIntExtra("id", 0);        //行程明细的id
        if (id != 0) {
            // Starting the query before initView still works, because the reply is handled on the
            // main thread only after onCreate returns, when the views have been found.
            searchTripLine(id);
        }

        initView();
    }

    private void initView() {
        m_tv_cal = (TextView) findViewById(R.id.tv_cal);
        m_tv_kg = (TextView) findViewById(R.id.tv_kg);
        m_tv_km = (TextView) findViewById(R.id.tv_km);
        m_tv_time = (TextView) findViewById(R.id.tv_time);
        m_tv_balance = (TextView) findViewById(R.id.tv_balance);
        m_tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);

        findViewById(R.id.iv_header_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.trip_line_map);
        mBaidumap = mMapView.getMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_share:
                new ShareDialog(this).show();
                break;
        }
    }

    private void searchTripLine(final int id) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // The one-second wait only delays the request; if the thread is interrupted,
                    // the exception is logged and the query still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                JSONObject object = ClientAPI.queryMyRentalOrdersDetail(id);
                // A null reply sends no message, so the screen keeps its initial state.
                if (object != null) {

                    Message message = new Message();
                    message.obj = object;
                    message.what = TRIP_LINE;
                    handler.sendMessage(message);
                }
            }
        }.start();

    }

    private double[] dlat = {39.978092, 39.978232, 39.978285, 39.978285,
            39.978285, 39.978285, 39.978285, 39.978637, 39.978848, 39.979248};

    private double[] dlon = {116.339932, 116.340285, 116.340323, 116.340323,
            116.340323, 116.340323, 116.340323, 116.340377, 116.340373, 116.340375};

    /**
     * Created with the main thread's looper, so handleMessage and every view update run on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply may come after the screen and its map view were destroyed.
            if (isDestroyed()) return;
            Log.i(TAG, msg.obj.toString());
            switch (msg.what) {

                case TRIP_LINE:
                    // The JSONObject is turned back into text so Gson can map it onto TripDetail.
                    updateViews(msg.obj.toString());
                    break;
            }
        }
    };

    private void updateViews(String jsonString) {
        Gson gson = new Gson();
        TripDetail trip = gson.fromJson(jsonString, TripDetail.class);

        if (trip != null) {

            // Only a ret of 0 fills the screen; any other value leaves the views unchanged.
            if (trip.getResponse().getRet() == 0) {

                TripDetail.ResponseBean.DataBean dataBean = trip.getResponse().getData();
                if (dataBean != null) {
                    // Two fixed decimals: for example 3.456 becomes 3.46 and 2 becomes 2.00.
                    DecimalFormat df = new DecimalFormat("0.00");
                    m_tv_cal.setText(df.format(dataBean.getHot()));
                    m_tv_km.setText(df.format(dataBean.getMileage()));
                    m_tv_kg.setText(df.format(dataBean.getCo2()));

                    // The time label gets endtime minus start time, formatted by
                    // TimeUtils.formatStatisTime.
                    String time = TimeUtils.formatStatisTime((dataBean.getEndtime() - dataBean.getStartTime()));
                    m_tv_time.setText("骑行时间： " + time);
                    m_tv_balance.setText("余额支付: ¥ " + StringUtils.fromFenToYuan(dataBean.getBalanceFee()));
                    m_tv_youhuiquan.setText("优惠券支付: ¥ " + StringUtils.fromFenToYuan(dataBean.getCouponFee()));

                    if (dataBean.getOrbit() != null) {

                        List<TripDetail.ResponseBean.DataBean.OrbitBean>  list = dataBean.getOrbit();
                        // An empty track draws nothing; a track of one point also passes here but
                        // is dropped by the size check in addTripLineToMap.
                        if (list != null && list.size() > 0) {
                            addTripLineToMap(list);
                        }
                    }
                }
            }
        }
    }

    private void addTripLineToMap(List<TripDetail.ResponseBean.DataBean.OrbitBean> orbit) {

        List<LatLng> points = new ArrayList<>();

        for (TripDetail.ResponseBean.DataBean.OrbitBean position: orbit
             ) {
            LatLng latLng = new LatLng(position.getLat(), position.getLng());
            // Each raw point goes through BaiduConvertUtils.convertFromGPS before use, so both the
            // polyline and the camera use the converted coordinates.
            LatLng latLngNew = BaiduConvertUtils.convertFromGPS(latLng);
            points.add(latLngNew);
        }

        // A polyline needs at least two points; with one point the map is left as it is.
        if (points.size() > 1) {
            // Only the first and last points define the box, so detours in between do not move the
            // camera; for example, a start at (39.0, 116.0) and an end at (39.2, 116.2) center the
            // view at (39.1, 116.1).
            LatLngBounds bounds = new LatLngBounds.Builder().include(points.get(0)).include(points.get(points.size() - 1)).build();

            MapStatus.Builder builder = new MapStatus.Builder();
            // The zoom is fixed at 18 whatever the trip length, so a long track can extend past
            // the visible map.
            builder.target(bounds.getCenter()).zoom(18.0f);
            mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(getResources().getColor(R.color.tripline_blue)).points(points);

            // Each call adds a new overlay and clears none of the earlier ones.
            mBaidumap.addOverlay(ooPolyline);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed together with the activity to release its map resources; the
        // isDestroyed check in the handler keeps a late reply from drawing on it.
        mMapView.onDestroy();
    }
}
