// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageCapacity = 10;

    /**
     * City name such as 成都 or 成都市; 全国 searches every city.
     */
    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
