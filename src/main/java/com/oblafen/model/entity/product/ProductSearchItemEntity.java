/*
 * Holds one option of a search filter, a value and its label plus a selected flag, and passes
 * through a Parcel inside ProductSearchEntity's item list.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description    : 搜索筛选项
 */
@SuppressWarnings("unused")
public class ProductSearchItemEntity implements Parcelable, Cloneable {

    /** 筛选键值*/
    public String                   value;
    /** 筛选名称*/
    public String                   label;

    public boolean                  isSelected;

    public ProductSearchItemEntity () {
    }

    @Override public int describeContents () {
        return 0;
    }

    /**
     * Only value and label are written, so a copy rebuilt from a Parcel has isSelected false
     * whatever the original held.
     */
    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.label);
    }

    protected ProductSearchItemEntity (Parcel in) {
        this.value = in.readString();
        this.label = in.readString();
    }

    public static final Creator<ProductSearchItemEntity> CREATOR
            = new Creator<ProductSearchItemEntity>() {
        @Override public ProductSearchItemEntity createFromParcel (Parcel source) {
            return new ProductSearchItemEntity(source);
        }

        @Override public ProductSearchItemEntity[] newArray (int size) {
            return new ProductSearchItemEntity[size];
        }
    };
}
