// Stand-in for the Baidu map SDK's WalkingRouteResult: the route lines found by a walking search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
        if (routeLines == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    /** The lines found, or null when there is none. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
