/*
 * Describes one brand by id, name and text, plus a checked flag for selection.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌信息
 */
public class BrandsEntity implements Parcelable, Cloneable {

    public String id;
    public String name;
    public String text;

    /**
     * Not written to the Parcel, so a brand recreated through CREATOR always starts unchecked,
     * whatever the sender's state was.
     */
    private boolean isChecked;

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only id, name and text are serialized, in the order the Parcel constructor reads them.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.text);
    }

    public BrandsEntity() {
    }

    protected BrandsEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.text = in.readString();
    }

    public static final Creator<BrandsEntity> CREATOR = new Creator<BrandsEntity>() {
        @Override
        public BrandsEntity createFromParcel(Parcel source) {
            return new BrandsEntity(source);
        }

        @Override
        public BrandsEntity[] newArray(int size) {
            return new BrandsEntity[size];
        }
    };


}
