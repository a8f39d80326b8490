// Stand-in for the Baidu location SDK (a device replacement) written for this project.
package com.baidu.location;

import java.util.List;

/**
 * One location fix, filled by LocationClient from its settings.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float direction;
    Address address = new Address(null, null, null);
    String locationDescribe;
    List<Poi> poiList;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /**
     * Null unless the option asked for the POI list.
     */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
