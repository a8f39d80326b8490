/*
 * One titled section of the cart, holding its own item list and a group key such as the constants
 * below. It parcels the items through CartItemEntity.CREATOR, then the title and the group, and
 * the Parcel constructor reads them back in that same order.
 */
package com.oblafen.model.entity.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartGroupEntity implements Parcelable, Cloneable{
    public static final String GROUP_DEPOT = "GROUP_DEPOT"; //仓库更多商品
    public static final String GROUP_INVALIDATE = "GROUP_INVALIDATE";//失效商品
    public static final String GROUP_MALL = "GROUP_MALL";//便利更多商品

    public ArrayList<CartItemEntity> items;
    public String title;
    /**
     * Holds a key such as GROUP_DEPOT, GROUP_INVALIDATE or GROUP_MALL; it is a plain string, so no
     * particular value is enforced.
     */
    public String group;

    public CartGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeString(this.title);
        dest.writeString(this.group);
    }

    protected CartGroupEntity(Parcel in) {
        this.items = in.createTypedArrayList(CartItemEntity.CREATOR);
        this.title = in.readString();
        this.group = in.readString();
    }

    public static final Parcelable.Creator<CartGroupEntity> CREATOR = new Parcelable.Creator<CartGroupEntity>() {
        @Override
        public CartGroupEntity createFromParcel(Parcel source) {
            return new CartGroupEntity(source);
        }

        @Override
        public CartGroupEntity[] newArray(int size) {
            return new CartGroupEntity[size];
        }
    };
}
