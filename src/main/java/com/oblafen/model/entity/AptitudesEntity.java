/*
 * Holds the business license and the food business license entries as String arrays and parcels
 * them in declared order.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资质信息
 */
public class AptitudesEntity implements Parcelable {
    public String[] businessLicense;
    public String[] foodBusinessLicense;

    /**
     * The only constructor reads from a Parcel, so instances come from CREATOR; a null array
     * written by writeStringArray comes back from createStringArray as null, not as an empty
     * array.
     */
    protected AptitudesEntity(Parcel in) {
        this.businessLicense = in.createStringArray();
        this.foodBusinessLicense = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.businessLicense);
        dest.writeStringArray(this.foodBusinessLicense);
    }

    public static final Creator<AptitudesEntity> CREATOR = new Creator<AptitudesEntity>() {
        @Override
        public AptitudesEntity createFromParcel(Parcel source) {
            return new AptitudesEntity(source);
        }

        @Override
        public AptitudesEntity[] newArray(int size) {
            return new AptitudesEntity[size];
        }
    };
}
