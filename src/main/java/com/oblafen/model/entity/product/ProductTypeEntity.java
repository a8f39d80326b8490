/*
 * Holds a product's id, name and code and passes them through a Parcel. writeToParcel writes a
 * long followed by two strings, and the Parcel constructor reads them back in that same order;
 * reordering either side without the other would mix up name and productCode.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description    : 商品类型信息
 */

public class ProductTypeEntity implements Parcelable {
    /** 商品id */
    public long id;
    /** 商品名称 */
    public String name;
    /** 商品编号码 */
    public String productCode;

    public ProductTypeEntity () {
    }

    @Override public int describeContents () {
        return 0;
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.productCode);
    }

    protected ProductTypeEntity (Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.productCode = in.readString();
    }

    public static final Creator<ProductTypeEntity> CREATOR
            = new Creator<ProductTypeEntity>() {
        @Override public ProductTypeEntity createFromParcel (Parcel source) {
            return new ProductTypeEntity(source);
        }

        @Override public ProductTypeEntity[] newArray (int size) {
            return new ProductTypeEntity[size];
        }
    };
}
