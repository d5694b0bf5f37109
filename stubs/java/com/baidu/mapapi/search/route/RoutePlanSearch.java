// Stand-in for the Baidu map SDK's RoutePlanSearch (online service not available here): a walking search answers, on the main thread, one straight line between its two points.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    /** Walking speed in metres per second, for the duration. */
    private static final double WALK_SPEED = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        List<WalkingRouteLine> lines = null;
        if (option.from != null && option.to != null && option.from.getLocation() != null && option.to.getLocation() != null) {
            double metres = DistanceUtil.getDistance(option.from.getLocation(), option.to.getLocation());
            lines = Collections.singletonList(new WalkingRouteLine(new RouteNode(option.from.getLocation()),
                    new RouteNode(option.to.getLocation()), (int) Math.round(metres), (int) Math.round(metres / WALK_SPEED)));
        }
        final WalkingRouteResult result = new WalkingRouteResult(lines);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
