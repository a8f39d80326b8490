// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.core;

/**
 * Base of every search result; error says whether the search found anything.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
