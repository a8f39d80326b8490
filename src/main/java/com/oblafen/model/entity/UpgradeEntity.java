/*
 * Holds the result of an app upgrade check and passes it between Android components as a
 * Parcelable. Fields are public and read through getters, and only isForce has a setter. CREATOR
 * rebuilds an equal object from the stream only because writeToParcel and the Parcel constructor
 * list the fields in the same order.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeEntity implements Parcelable{
    public boolean needUpdate;
    public String isForce;
    public String description;
    public String version;
    public String url;


    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public UpgradeEntity(){}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a single byte, 1 or 0, and the constructor turns any nonzero byte
        // back into true.
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.isForce);
        // Version is written before description, and the constructor reads them in that order;
        // changing only one side would shift every later string.
        dest.writeString(this.version);
        dest.writeString(this.description);
        dest.writeString(this.url);
    }

    protected UpgradeEntity(Parcel in) {
        this.needUpdate = in.readByte() != 0;
        this.isForce = in.readString();
        this.version = in.readString();
        this.description = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<UpgradeEntity> CREATOR = new Parcelable.Creator<UpgradeEntity>() {
        @Override
        public UpgradeEntity createFromParcel(Parcel source) {
            return new UpgradeEntity(source);
        }

        @Override
        public UpgradeEntity[] newArray(int size) {
            return new UpgradeEntity[size];
        }
    };
}
