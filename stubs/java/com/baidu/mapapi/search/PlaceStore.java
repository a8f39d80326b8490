// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Not part of the SDK's API: the place list that GeoCoder and PoiSearch search, and their main
 * thread delivery. The list is read once from places.json (an object whose "places" array holds the
 * places; "about" says what the file is): the file named by the system property
 * baidu.search.places if set, else the class-path resource com/baidu/mapapi/search/places.json,
 * else stubs/java/com/baidu/mapapi/search/places.json under the working directory.
 */
public final class PlaceStore {
    private static final String PLACES_PROPERTY = "baidu.search.places";
    private static final String PLACES_FILE = "stubs/java/com/baidu/mapapi/search/places.json";

    private static List<Place> places;
    private static Handler handler;

    private PlaceStore() {
    }

    /**
     * The places of city (any city when it is empty or 全国) that match keyword, as new PoiInfo
     * objects in file order. A null keyword matches every place; otherwise keyword is split at
     * '$' and a place matches when one part occurs in its name, address or category.
     */
    public static List<PoiInfo> find(String keyword, String city) {
        List<PoiInfo> result = new ArrayList<>();
        for (Place place : places()) {
            if (inCity(place, city) && (keyword == null || matches(place, keyword))) {
                result.add(place.toPoiInfo());
            }
        }
        return result;
    }

    /**
     * True when the place's name itself contains one of the keyword parts.
     */
    public static boolean nameMatches(PoiInfo info, String keyword) {
        for (String part : keyword.split("\\$")) {
            if (!part.trim().isEmpty() && info.name != null && info.name.contains(part.trim())) return true;
        }
        return false;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Runs the delivery on the main thread, after the current call returns.
     */
    public static synchronized void post(Runnable delivery) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(delivery);
    }

    private static boolean matches(Place place, String keyword) {
        for (String part : keyword.split("\\$")) {
            String p = part.trim();
            if (!p.isEmpty() && (place.name.contains(p) || place.address.contains(p) || place.tag.contains(p))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCity(Place place, String city) {
        if (TextUtils.isEmpty(city) || "全国".equals(city)) return true;
        String wanted = shortName(city);
        return wanted.equals(shortName(place.city)) || wanted.equals(shortName(place.province));
    }

    private static String shortName(String name) {
        String s = name == null ? "" : name.trim();
        return s.endsWith("市") || s.endsWith("省") ? s.substring(0, s.length() - 1) : s;
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(readPlacesFile()).getJSONArray("places");
                for (int i = 0; i < array.length(); i++) {
                    loaded.add(new Place(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read the Baidu stand-in's places.json", e);
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    private static String readPlacesFile() throws IOException {
        String path = System.getProperty(PLACES_PROPERTY);
        InputStream in = TextUtils.isEmpty(path) ? PlaceStore.class.getResourceAsStream("places.json") : null;
        if (in == null) in = new FileInputStream(new File(TextUtils.isEmpty(path) ? PLACES_FILE : path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static final class Place {
        final String uid;
        final String name;
        final String address;
        final String province;
        final String city;
        final String area;
        final String tag;
        final LatLng location;

        Place(JSONObject json) throws JSONException {
            uid = json.getString("uid");
            name = json.getString("name");
            address = json.getString("address");
            province = json.getString("province");
            city = json.getString("city");
            area = json.getString("area");
            tag = json.optString("tag", "");
            location = new LatLng(json.getDouble("lat"), json.getDouble("lon"));
        }

        PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.province = province;
            info.city = city;
            info.area = area;
            info.location = location;
            return info;
        }
    }
}
