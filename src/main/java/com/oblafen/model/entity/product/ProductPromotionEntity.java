/*
 * Describes one promotion attached to a product, with promotionType holding one of the TYPE_
 * string constants, and passes it through a Parcel inside ProductEntity's promotion list.
 * writeToParcel and the Parcel constructor cover the seven fields in one fixed order.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description    : 商品促销信息
 */


public class ProductPromotionEntity implements Parcelable {

    /** 打折 */
    public static final String TYPE_DISCOUNT           = "DISCOUNT";
    /** 赠品 */
    public static final String TYPE_PURCHASE_GIFT      = "PURCHASE_GIFT";
    /** 拍下抽奖 */
    public static final String TYPE_PURCHASE_LOTTERY   = "PURCHASE_LOTTERY";
    /** 加价换购 */
    public static final String TYPE_RAISE_PRICE_REDEMPTION = "RAISE_PRICE_REDEMPTION";
    /** 秒杀 */
    public static final String TYPE_SECKILL            = "SECKILL";
    /** 限时降价 */
    public static final String TYPE_CUT_PRICE_SALE     = "CUT_PRICE_SALE";
    /** 用户首单立减 */
    public static final String TYPE_USER_FIRST_ORDER_CUT = "USER_FIRST_ORDER_CUT";
    /** 特惠（商品优惠价格） */
    public static final String TYPE_SPECIAL_OFFER              = "SPECIAL_OFFER";
    /** 预售类型*/
    public static final String TYPE_PRESELL = "PRESELL";
    public static final String TYPE_SIGNATURE = "SIGNATURE";
    /** 抽奖商品 */
    public static final String TYPE_LUCKY_ORDER = "LUCKY_ORDER";

    /** 促销广告语 */
    public String            description;
    /** 促销标识 */
    public long              id;
    /** 促销名称 */
    public String            name;
    /** 促销类型（打折、限时秒杀） */
    public String            promotionType;
    /** 限时秒杀、打折标签 */
    public String            tag;
    /** 短标签 */
    public String            shortTag;
    /** 特惠价格 */
    public int        specialOfferPrice;

    public ProductPromotionEntity () {
    }

    @Override public int describeContents () {
        return 0;
    }

    /**
     * Strings and numbers are interleaved here, so the reader must follow the same sequence:
     * description, id, name, promotionType, tag, shortTag, specialOfferPrice. A Parcel checks no
     * types, so a misplaced readLong would consume bytes meant for a string.
     */
    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.promotionType);
        dest.writeString(this.tag);
        dest.writeString(this.shortTag);
        dest.writeInt(this.specialOfferPrice);
    }

    /**
     * Mirrors writeToParcel step for step; id is read as a long and specialOfferPrice as an int,
     * matching how they were written.
     */
    protected ProductPromotionEntity (Parcel in) {
        this.description = in.readString();
        this.id = in.readLong();
        this.name = in.readString();
        this.promotionType = in.readString();
        this.tag = in.readString();
        this.shortTag = in.readString();
        this.specialOfferPrice = in.readInt();
    }

    /**
     * Used by ProductEntity when it reads its promotion list from a Parcel.
     */
    public static final Creator<ProductPromotionEntity> CREATOR
            = new Creator<ProductPromotionEntity>() {
        @Override public ProductPromotionEntity createFromParcel (Parcel source) {
            return new ProductPromotionEntity(source);
        }

        @Override public ProductPromotionEntity[] newArray (int size) {
            return new ProductPromotionEntity[size];
        }
    };
}
