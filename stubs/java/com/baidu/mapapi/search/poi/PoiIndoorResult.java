// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of an indoor POI search; the project never starts one.
 */
public class PoiIndoorResult extends SearchResult {
}
