/*
 * Holds one search filter category, with its label, key, selected state and list of options, and
 * can be parceled or copied with clone. Items are parceled and rebuilt with
 * ProductSearchItemEntity's CREATOR.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description    : 搜索筛选条件
 */
@SuppressWarnings("unused")
public class ProductSearchEntity implements Parcelable, Cloneable {

    /** 筛选类别名称 */
    public String                       label;
    /** 筛选类别键值 */
    public String                       key;
    public boolean                      isSelected;
    public ArrayList<ProductSearchItemEntity> items;
    /**
     * super.clone makes a shallow copy: label, key and isSelected are copied, but items stays the
     * same list object, so changing an option's selection in the copy also changes it in the
     * original. The class implements Cloneable, so the catch branch is not reached and the result
     * is not null.
     */
    @Override public ProductSearchEntity clone () {
        ProductSearchEntity stu = null;
        try{
            stu = (ProductSearchEntity) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }
    @Override public int describeContents () {
        return 0;
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.key);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
    }

    public ProductSearchEntity () {
    }

    protected ProductSearchEntity (Parcel in) {
        this.label = in.readString();
        this.key = in.readString();
        this.isSelected = in.readByte() != 0;
        this.items = in.createTypedArrayList(ProductSearchItemEntity.CREATOR);
    }

    public static final Creator<ProductSearchEntity> CREATOR
            = new Creator<ProductSearchEntity>() {
        @Override public ProductSearchEntity createFromParcel (Parcel source) {
            return new ProductSearchEntity(source);
        }

        @Override public ProductSearchEntity[] newArray (int size) {
            return new ProductSearchEntity[size];
        }
    };
}
