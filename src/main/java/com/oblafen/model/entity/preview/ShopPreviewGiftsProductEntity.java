/*
 * Carries one gift line of an order preview, either a coupon or a member-point item as told by
 * giftType against the two TYPE_ constants, and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must visit the eight fields in the same order, since a
 * Parcel holds no field names. CREATOR is the entry point Android uses to rebuild an object from a
 * Parcel.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopPreviewGiftsProductEntity implements Parcelable, Cloneable {
    /** 积分商品 */
    public static final String TYPE_MEMBER_POINT = "MEMBER_POINT";
    /** 优惠券 */
    public static final String TYPE_COUPON = "COUPON";

    /** 赠送类型（优惠券coupon、积分礼品member_point） */
    public String     giftType;
    /** 赠送的优惠券code或者商品代码 */
    public String     giftCode;
    /** 积分/优惠券 名称 */
    public String     giftName;
    /** 优惠券赠送数量 */
    public int      quantity;

    /** 是否选择 */
    public boolean  selected;


    /** 积分所需数量 */
    public int      giftIntegral;
    /** 积分商品图片地址 */
    public String   logo;
    /** 积分商品对应的优惠券价格 */
    public long     price;



    public ShopPreviewGiftsProductEntity () {

    }

    @Override public int describeContents () {
        return 0;
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.giftType);
        dest.writeString(this.giftCode);
        dest.writeString(this.giftName);
        dest.writeInt(this.quantity);
        // A Parcel has no boolean slot here, so selected travels as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.giftIntegral);
        dest.writeString(this.logo);
        dest.writeLong(this.price);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; swapping two reads of the same type,
     * such as quantity and giftIntegral, would silently exchange their values rather than fail.
     */
    protected ShopPreviewGiftsProductEntity (Parcel in) {
        this.giftType = in.readString();
        this.giftCode = in.readString();
        this.giftName = in.readString();
        this.quantity = in.readInt();
        // Any nonzero byte counts as selected.
        this.selected = in.readByte() != 0;
        this.giftIntegral = in.readInt();
        this.logo = in.readString();
        this.price = in.readLong();
    }

    public static final Creator<ShopPreviewGiftsProductEntity> CREATOR
            = new Creator<ShopPreviewGiftsProductEntity>() {
        @Override public ShopPreviewGiftsProductEntity createFromParcel (Parcel source) {
            return new ShopPreviewGiftsProductEntity(source);
        }

        @Override public ShopPreviewGiftsProductEntity[] newArray (int size) {
            return new ShopPreviewGiftsProductEntity[size];
        }
    };
}
