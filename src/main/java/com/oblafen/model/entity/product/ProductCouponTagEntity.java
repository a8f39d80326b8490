/*
 * Holds the coupon names shown for a product in a list and flattens them into a Parcel as a single
 * string list; ProductEntity nests it through writeParcelable.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 商品列表--优惠券数据
 */

public class ProductCouponTagEntity implements Parcelable {
    public ArrayList<String> couponNames;

    @Override public int describeContents () {
        return 0;
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeStringList(this.couponNames);
    }

    public ProductCouponTagEntity () {
    }

    protected ProductCouponTagEntity (Parcel in) {
        // A null list written on the other side comes back as null, not as an empty list.
        this.couponNames = in.createStringArrayList();
    }

    public static final Creator<ProductCouponTagEntity> CREATOR
            = new Creator<ProductCouponTagEntity>() {
        @Override public ProductCouponTagEntity createFromParcel (Parcel source) {
            return new ProductCouponTagEntity(source);
        }

        @Override public ProductCouponTagEntity[] newArray (int size) {
            return new ProductCouponTagEntity[size];
        }
    };
}
