/*
 * Carries one promotion's display data, including its nested coupon list, and serializes it as a
 * Parcelable. The Parcel constructor reads fields back in exactly the order writeToParcel writes
 * them.
 */
package com.oblafen.model.entity.sign;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 签到活动信息
 */
public class SignPromotionEntity implements Parcelable {
    public ArrayList<SignCouponEntity> giftCoupons;  //优惠券折扣大礼包
    public String giftType; //对应的礼品类型
    public boolean isCol; //是否多列
    public int pointQuantity; //积分金额
    public String promotionDescription; //促销活动描述
    public long promotionId;//促销活动id
    public String promotionName; //促销活动名称

    public static final String TYPE_COUPON = "COUPON";
    public static final String TYPE_MEMBER_POINT = "MEMBER_POINT";

    public SignPromotionEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each coupon is written through SignCouponEntity.writeToParcel. A null list is recorded
        // as null, and createTypedArrayList then returns null rather than an empty list.
        dest.writeTypedList(this.giftCoupons);
        dest.writeString(this.giftType);
        // isCol is written as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isCol ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pointQuantity);
        dest.writeString(this.promotionDescription);
        dest.writeLong(this.promotionId);
        dest.writeString(this.promotionName);
    }

    protected SignPromotionEntity(Parcel in) {
        // Uses SignCouponEntity.CREATOR so that each nested element is rebuilt by its own Parcel
        // constructor.
        this.giftCoupons = in.createTypedArrayList(SignCouponEntity.CREATOR);
        this.giftType = in.readString();
        this.isCol = in.readByte() != 0;
        this.pointQuantity = in.readInt();
        this.promotionDescription = in.readString();
        this.promotionId = in.readLong();
        this.promotionName = in.readString();
    }

    public static final Parcelable.Creator<SignPromotionEntity> CREATOR = new Parcelable.Creator<SignPromotionEntity>() {
        @Override
        public SignPromotionEntity createFromParcel(Parcel source) {
            return new SignPromotionEntity(source);
        }

        @Override
        public SignPromotionEntity[] newArray(int size) {
            return new SignPromotionEntity[size];
        }
    };
}
