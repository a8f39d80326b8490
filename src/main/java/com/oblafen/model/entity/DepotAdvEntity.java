/*
 * Holds an image and a URL tied to one depot code, exposed through getters and setters and
 * parceled in the field order depotCode, image, url.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DepotAdvEntity implements Parcelable {

    /**
     * Package-private fields, so code outside this package must go through the accessors.
     */
    String depotCode;
    String image;
    String url;

    public String getDepotCode() {
        return depotCode;
    }

    public void setDepotCode(String depotCode) {
        this.depotCode = depotCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.depotCode);
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    public DepotAdvEntity() {
    }

    /**
     * Must read the three strings in the order writeToParcel writes them; since all three are
     * Strings, swapping two would mix up image and url without any error.
     */
    protected DepotAdvEntity(Parcel in) {
        this.depotCode = in.readString();
        this.image = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<DepotAdvEntity> CREATOR = new Parcelable.Creator<DepotAdvEntity>() {
        @Override
        public DepotAdvEntity createFromParcel(Parcel source) {
            return new DepotAdvEntity(source);
        }

        @Override
        public DepotAdvEntity[] newArray(int size) {
            return new DepotAdvEntity[size];
        }
    };
}
