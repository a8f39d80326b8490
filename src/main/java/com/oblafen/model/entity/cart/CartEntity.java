/*
 * Carries a whole cart, meaning its item groups plus a count and a total price, between Android
 * components as a Parcelable. The groups are written with writeTypedList and rebuilt through
 * CartGroupEntity.CREATOR, so the nested groups and their items travel in one parcel.
 */
package com.oblafen.model.entity.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 购物车数据
 */
public class CartEntity implements Parcelable{
    public ArrayList<CartGroupEntity> bundles;
    public int cartNum;
    public int totalPrice;
    public CartEntity(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bundles);
        dest.writeInt(this.cartNum);
        dest.writeInt(this.totalPrice);
    }

    protected CartEntity(Parcel in) {
        // Reads must follow the write order above: the group list first, then cartNum, then
        // totalPrice.
        this.bundles = in.createTypedArrayList(CartGroupEntity.CREATOR);
        this.cartNum = in.readInt();
        this.totalPrice = in.readInt();
    }

    public static final Parcelable.Creator<CartEntity> CREATOR = new Parcelable.Creator<CartEntity>() {
        @Override
        public CartEntity createFromParcel(Parcel source) {
            return new CartEntity(source);
        }

        @Override
        public CartEntity[] newArray(int size) {
            return new CartEntity[size];
        }
    };
}
