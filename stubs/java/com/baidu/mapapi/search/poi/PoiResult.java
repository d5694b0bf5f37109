// Stand-in for the Baidu map SDK's PoiResult: one page of places found by a city search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
        if (pois == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    /** The places of the requested page, or null when nothing matched. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
