// Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener: only the walking answer, which is all this stand-in searches.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);
}
