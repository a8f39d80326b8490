// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of a POI detail search; the project never starts one.
 */
public class PoiDetailResult extends SearchResult {
}
