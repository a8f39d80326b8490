/*
 * Describes one gift choice in an order preview: product fields, a gift coupon list, points and a
 * selected flag, with three type-code constants for giftType. Instances pass through a Parcel. The
 * constructor reads the values in the same order writeToParcel writes them, with the coupon list
 * last.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.model.entity.order.GiftCouponEntity;

import java.util.ArrayList;
import java.util.List;

// 赠品选择
public class PreviewGiftsProductEntity implements Parcelable {
    public static final String GIFT_PRODUCT = "PRODUCT";            // 商品
    public static final String GIFT_COUPON = "COUPON";              // 优惠券
    public static final String GIFT_MEMBER_POINT = "MEMBER_POINT";  // 会员积分

    public long brandId;
    public long categoryId;
    public String giftCouponCode;
    public String giftCouponName;
    public int giftIntegral;
    public String giftType;                     // 赠品类型
    /**
     * Written with writeList and read with readList, so each element carries its class and is read
     * back with GiftCouponEntity's class loader.
     */
    public List<GiftCouponEntity> giftCouponVo;

    public String logo;                         // 赠品图片
    public long price;                          // 价格
    public String productCode;                  // 商品编码
    public String productName;                  // 产品名称
    public long productId;                      // 产品id
    public int quantity;
    public String shippingLevel;
    public int weight;

    /**
     * Selection state for the gift picker; it is parcelled, so a copy keeps it.
     */
    public boolean selected;

    protected PreviewGiftsProductEntity(Parcel in) {
        this.brandId = in.readLong();
        this.categoryId = in.readLong();
        this.giftCouponCode = in.readString();
        this.giftCouponName = in.readString();
        this.giftIntegral = in.readInt();
        this.giftType = in.readString();
        this.logo = in.readString();
        this.price = in.readLong();
        this.productCode = in.readString();
        this.productName = in.readString();
        this.productId = in.readLong();
        this.quantity = in.readInt();
        this.shippingLevel = in.readString();
        this.weight = in.readInt();
        this.selected = in.readByte() != 0;
        // The constructor creates a fresh list before filling it, so giftCouponVo is never null
        // after reading from a parcel.
        this.giftCouponVo = new ArrayList<GiftCouponEntity>();
        in.readList(this.giftCouponVo, GiftCouponEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.brandId);
        dest.writeLong(this.categoryId);
        dest.writeString(this.giftCouponCode);
        dest.writeString(this.giftCouponName);
        dest.writeInt(this.giftIntegral);
        dest.writeString(this.giftType);
        dest.writeString(this.logo);
        dest.writeLong(this.price);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeLong(this.productId);
        dest.writeInt(this.quantity);
        dest.writeString(this.shippingLevel);
        dest.writeInt(this.weight);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // The list must stay the last value written, to match its place at the end of the
        // constructor.
        dest.writeList(this.giftCouponVo);
    }

    public PreviewGiftsProductEntity() {
    }


    public static final Parcelable.Creator<PreviewGiftsProductEntity> CREATOR = new Parcelable.Creator<PreviewGiftsProductEntity>() {

        @Override
        public PreviewGiftsProductEntity createFromParcel(Parcel source) {return new PreviewGiftsProductEntity(source);}

        @Override
        public PreviewGiftsProductEntity[] newArray(int size) {return new PreviewGiftsProductEntity[size];}
    };
}
