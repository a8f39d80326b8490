/*
 * Carries one delivery option of an order preview: its type, its fee and whether a time can be
 * booked. It is written to and read from a Parcel in the same three-field order: string, long,
 * byte.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewDeliveryEntity implements Parcelable {

    public String deliverType;  // 配送类型
    public long deliveryMoney;   // 配送运费
    public boolean isAppointment; // 是否可以预约时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliverType);
        dest.writeLong(this.deliveryMoney);
        // The boolean is written as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.isAppointment ? (byte) 1 : (byte) 0);
    }

    public PreviewDeliveryEntity() {
    }

    protected PreviewDeliveryEntity(Parcel in) {
        this.deliverType = in.readString();
        this.deliveryMoney = in.readLong();
        this.isAppointment = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PreviewDeliveryEntity> CREATOR = new Parcelable.Creator<PreviewDeliveryEntity>() {
        @Override
        public PreviewDeliveryEntity createFromParcel(Parcel source) {return new PreviewDeliveryEntity(source);}

        @Override
        public PreviewDeliveryEntity[] newArray(int size) {return new PreviewDeliveryEntity[size];}
    };
}
