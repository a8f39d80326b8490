/*
 * Holds one coupon's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel constructor, so
 * both must handle the same fields in the same order.
 */
package com.oblafen.model.entity.sign;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券实体
 */
public class SignCouponEntity implements Parcelable {
    public long id; //优惠券id
    public String groupId; //分组id
    public String typeId;  //优惠券类型id
    public String typeName; //优惠券类型名称
    public String faceValue; //优惠券面额
    public String promotionTypeCode; //促销活动类型
    public String quantity; //优惠券数量

    public SignCouponEntity() {
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, groupId, typeId, typeName, faceValue, promotionTypeCode, quantity
        // must match the reads below exactly. Adding or reordering a field on one side only shifts
        // every later value.
        dest.writeLong(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.faceValue);
        dest.writeString(this.promotionTypeCode);
        dest.writeString(this.quantity);
    }

    protected SignCouponEntity(Parcel in) {
        this.id = in.readLong();
        this.groupId = in.readString();
        this.typeId = in.readString();
        this.typeName = in.readString();
        this.faceValue = in.readString();
        this.promotionTypeCode = in.readString();
        this.quantity = in.readString();
    }

    public static final Parcelable.Creator<SignCouponEntity> CREATOR = new Parcelable.Creator<SignCouponEntity>() {
        @Override
        public SignCouponEntity createFromParcel(Parcel source) {
            return new SignCouponEntity(source);
        }

        @Override
        public SignCouponEntity[] newArray(int size) {
            return new SignCouponEntity[size];
        }
    };
}
