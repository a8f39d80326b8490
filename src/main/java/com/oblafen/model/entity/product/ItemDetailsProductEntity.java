/*
 * Groups a titled, typed list of ProductEntity items and passes it between Android components as a
 * Parcel. The Parcel constructor and writeToParcel handle title, secCategoryId, type and item in
 * the same order, with each item packed through ProductEntity's own Parcelable code.
 */
package com.oblafen.model.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.util.CollectionUtils;

import java.util.List;

/**
 * Description    : 商品详细数据
 */
public class ItemDetailsProductEntity implements Parcelable {

    /** title */
    public String title = "";
    /** 二级类目id */
    public String secCategoryId = "";
    /** 类型 */
    public int type = 0;

    /**
     * Field initializers, including the empty item list declared further down, run before this
     * body, so every value set here replaces a default.
     */
    protected ItemDetailsProductEntity (Parcel in) {

        this.title = in.readString();
        this.secCategoryId = in.readString();
        this.type = in.readInt();
        // If a null list was written on the other side, this yields null rather than an empty
        // list.
        this.item = in.createTypedArrayList(ProductEntity.CREATOR);
    }

    @Override public void writeToParcel (Parcel dest, int flags) {

        dest.writeString(this.title);
        dest.writeString(this.secCategoryId);
        dest.writeInt(this.type);
        dest.writeTypedList(this.item);
    }

    @Override public int describeContents () {
        return 0;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<ProductEntity> getItem() {
        return item;
    }

    public void setItem(List<ProductEntity> item) {
        this.item = item;
    }

    /** 商品详情 */
    private List<ProductEntity> item = CollectionUtils.newArrayList();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    public static final Creator<ItemDetailsProductEntity> CREATOR
            = new Creator<ItemDetailsProductEntity>() {
        @Override public ItemDetailsProductEntity createFromParcel (Parcel source) {
            return new ItemDetailsProductEntity(source);
        }

        @Override public ItemDetailsProductEntity[] newArray (int size) {
            return new ItemDetailsProductEntity[size];
        }
    };

}
