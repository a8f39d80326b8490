// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of a forward geocode; the project never starts one.
 */
public class GeoCodeResult extends SearchResult {
}
