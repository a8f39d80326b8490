/*
 * Carries the province, city and district of a location, each as an id and a name, plus a POI
 * address, and passes them between Android components as a Parcelable. The Parcel constructor
 * reads the seven fields in exactly the order writeToParcel writes them; a field added to one must
 * be added at the same position in the other, or every later value is read into the wrong field.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址信息（省、市、区及POI地址）
 */
public class AddressGeoEntity implements Parcelable {
    public int cityId;
    public String cityName;
    public int districtId;
    public String districtName;
    public int provinceId;
    public String provinceName;
    public String poiAddress;

    public AddressGeoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeInt(this.districtId);
        dest.writeString(this.districtName);
        dest.writeInt(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeString(this.poiAddress);
    }

    protected AddressGeoEntity(Parcel in) {
        this.cityId = in.readInt();
        this.cityName = in.readString();
        this.districtId = in.readInt();
        this.districtName = in.readString();
        this.provinceId = in.readInt();
        this.provinceName = in.readString();
        this.poiAddress = in.readString();
    }

    public static final Parcelable.Creator<AddressGeoEntity> CREATOR = new Parcelable.Creator<AddressGeoEntity>() {
        @Override
        public AddressGeoEntity createFromParcel(Parcel source) {
            return new AddressGeoEntity(source);
        }

        @Override
        public AddressGeoEntity[] newArray(int size) {
            return new AddressGeoEntity[size];
        }
    };
}
