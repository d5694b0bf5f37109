// Stand-in for the Baidu map SDK's PoiDetailResult (detail searches are not offered by this stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
