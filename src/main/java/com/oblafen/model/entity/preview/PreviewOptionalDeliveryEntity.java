/*
 * Holds a delivery or self-pickup choice for the preview: the delivery type, whether a reservation
 * is possible and whether one was chosen, a delivery-time text and three timestamps. These values
 * are parcelled in a fixed order. The three constants are the deliverType codes that the shop-side
 * delivery entity also lists.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

// 配送and自提模块
public class PreviewOptionalDeliveryEntity implements Parcelable {
    public static final String USER_TRANSPORT = "USER_TRANSPORT";
    public static final String THRID_TRANSPORT = "THRID_TRANSPORT";
    public static final String STORE_TRANSPORT = "STORE_TRANSPORT";
    public String deliverType;  // 配送类型

    public boolean canReserve;
    public boolean isReserve;// 是否选择服务
    public String deliveriesTime; // 配送时间

    public long startFetchTime;
    public long selectedFetchTime;
    public long reserveTime;

    public PreviewOptionalDeliveryEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliverType);
        // Both flags are written as single bytes, canReserve first and then isReserve. If the
        // order changed in only one of the two methods, their values would silently swap.
        dest.writeByte(this.canReserve ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReserve ? (byte) 1 : (byte) 0);
        dest.writeString(this.deliveriesTime);
        dest.writeLong(this.startFetchTime);
        dest.writeLong(this.selectedFetchTime);
        dest.writeLong(this.reserveTime);
    }

    protected PreviewOptionalDeliveryEntity(Parcel in) {
        this.deliverType = in.readString();
        this.canReserve = in.readByte() != 0;
        this.isReserve = in.readByte() != 0;
        this.deliveriesTime = in.readString();

        // The three timestamps are read as longs in the order startFetchTime, selectedFetchTime,
        // reserveTime, matching the writes.
        this.startFetchTime = in.readLong();
        this.selectedFetchTime = in.readLong();
        this.reserveTime = in.readLong();
    }

    public static final Creator<PreviewOptionalDeliveryEntity> CREATOR = new Creator<PreviewOptionalDeliveryEntity>() {
        @Override
        public PreviewOptionalDeliveryEntity createFromParcel(Parcel source) {return new PreviewOptionalDeliveryEntity(source);}

        @Override
        public PreviewOptionalDeliveryEntity[] newArray(int size) {return new PreviewOptionalDeliveryEntity[size];}
    };
}
