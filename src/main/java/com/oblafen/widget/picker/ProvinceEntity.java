/*
 * Plain data tree that Gson fills by field name from the province JSON: a province holds cities,
 * and a city holds districts.
 */
package com.oblafen.widget.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * 省，下辖市，市下辖区县；从 assets/province.json 读出（字段 name / cities / districts）。
 */
public class ProvinceEntity {

    private String name;
    private List<City> cities;

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        // A missing list in the JSON leaves the field null, so the getter returns a new empty list
        // and callers can iterate without a null check.
        return cities == null ? new ArrayList<>() : cities;
    }

    public static class City {

        private String name;
        private List<Districty> districts;

        public String getName() {
            return name;
        }

        public List<Districty> getDistricts() {
            return districts == null ? new ArrayList<>() : districts;
        }

        /**
         * 区县
         */
        public static class Districty {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
