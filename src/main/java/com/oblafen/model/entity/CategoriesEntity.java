/*
 * Represents one category node in a tree: it holds its own products, brands, and price and
 * extension filters, and nests child categories of the same type. It is parceled recursively,
 * since children are written with writeTypedList and read back through this class's own CREATOR,
 * so a whole subtree travels in one Parcel. Only part of the state is serialized: the checked flag
 * goes along, but positionBind and isNetBool do not.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.model.entity.product.ProductSearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息
 */
public class CategoriesEntity implements Parcelable, Cloneable {


    public String name;
    public String categoryLV;
    public String id;
    public int position = 0;  //下标
    public int positionBind = 0; //下标
    public String coupon;

    public String promotionId;       //促销id
    public String searchType;        //类型
    public String promotionType;     //促销类型

    public ArrayList<BrandsEntity> brands;
    /**
     * item and children start as empty lists, but after unparceling they hold whatever
     * createTypedArrayList returns, which is null if the sender's list was null.
     */
    public List<ProductEntity> item = new ArrayList<>();
    public ArrayList<CategoriesEntity> children = new ArrayList<>();
    public ProductSearchEntity priceField; //价格筛选参数
    public ArrayList<ProductSearchEntity> productExtends;

    private boolean isChecked;

    /**
     * Not parceled, so a copy built through CREATOR always has false here.
     */
    public boolean isNetBool = false; //区分是否网络请求获得数据
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }


    public CategoriesEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.categoryLV);
        dest.writeString(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.coupon);
        dest.writeString(this.promotionId);
        dest.writeString(this.searchType);
        dest.writeString(this.promotionType);
        dest.writeTypedList(this.brands);
        dest.writeTypedList(this.item);
        // writeParcelable records the class name with the object, so priceField may be null; it is
        // read back with readParcelable using ProductSearchEntity's class loader.
        dest.writeParcelable(this.priceField, flags);
        dest.writeTypedList(this.productExtends);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        // Children go last so the nested entries follow all of this node's own fields; the
        // constructor reads them last as well.
        dest.writeTypedList(this.children);
    }

    protected CategoriesEntity(Parcel in) {
        this.name = in.readString();
        this.categoryLV = in.readString();
        this.id = in.readString();
        this.position = in.readInt();
        this.coupon = in.readString();
        this.promotionId = in.readString();
        this.searchType = in.readString();
        this.promotionType = in.readString();
        this.brands = in.createTypedArrayList(BrandsEntity.CREATOR);
        this.item = in.createTypedArrayList(ProductEntity.CREATOR);
        this.priceField = in.readParcelable(ProductSearchEntity.class.getClassLoader());
        this.productExtends = in.createTypedArrayList(ProductSearchEntity.CREATOR);
        this.isChecked = in.readByte() != 0;
        this.children = in.createTypedArrayList(CategoriesEntity.CREATOR);
    }

    public static final Creator<CategoriesEntity> CREATOR = new Creator<CategoriesEntity>() {
        @Override
        public CategoriesEntity createFromParcel(Parcel source) {
            return new CategoriesEntity(source);
        }

        @Override
        public CategoriesEntity[] newArray(int size) {
            return new CategoriesEntity[size];
        }
    };
}
