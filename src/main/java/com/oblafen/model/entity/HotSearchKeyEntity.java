/*
 * Holds one popular search entry, a display name and a search value, and parcels both as strings
 * so it can pass between Android components.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热门搜索关键字entity.
 */
public class HotSearchKeyEntity implements Parcelable {

    /**
     * 精确搜索名称.
     */
    public String showName;

    /**
     * 模糊搜索名称.
     */
    public String searchValue;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes showName then searchValue; the Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showName);
        dest.writeString(searchValue);
    }

    public HotSearchKeyEntity() {
    }

    protected HotSearchKeyEntity(Parcel in) {
        showName = in.readString();
        searchValue = in.readString();
    }

    /**
     * Rebuilds instances and arrays from a Parcel through the protected constructor.
     */
    public static final Creator<HotSearchKeyEntity> CREATOR = new Creator<HotSearchKeyEntity>() {
        @Override
        public HotSearchKeyEntity createFromParcel(Parcel in) {
            return new HotSearchKeyEntity(in);
        }

        @Override
        public HotSearchKeyEntity[] newArray(int size) {
            return new HotSearchKeyEntity[size];
        }
    };
}
