/*
 * Carries one branch store's details, business hours, location, delivery settings and, for order
 * use, its cart items, products and money totals, and passes them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same fields in the same order,
 * so both must change together or every later field is misread. Opening and closing times each
 * have two sources, a primitive timestamp and a nullable boxed one, which getBeginBusiness and
 * getEndBusiness merge; getDepotName likewise merges name and depotName.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.product.ProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分店DepotEntity.
 */
public class DepotEntity implements Parcelable {

    public String id;

    public String name;

    public String depotName;

    public String vendorName;

    /**
     * Boxed so an absent value stays null; it is parceled with writeValue rather than writeLong to
     * keep that null across the round trip.
     */
    public Long beginBusiness;

    public String beginBusinessString;

    public Long endBusiness;

    public String endBusinessString;

    public String telPhone;
    /**
     * 经纬度.
     */
    public double depotLatitude;
    /**
     * 经纬度.
     */
    public double depotLongitude;

    /**
     * Zero or negative counts as unset, since the getters only trust values above zero.
     */
    public long beginBusinessTs;

    public long endBusinessTs;
    /**
     * 营业开始时间戳,优先使用beginBusinessTs,否则使用beginBusiness,都没有时返回0.
     */
    public long getBeginBusiness() {
        // Example: beginBusinessTs 0 with beginBusiness 500 gives 500; beginBusinessTs 700 with
        // beginBusiness 500 gives 700; beginBusinessTs 0 with a null beginBusiness gives 0.
        return (beginBusinessTs > 0) ? beginBusinessTs : ((beginBusiness != null) ? beginBusiness : 0L);
    }
    /**
     * 营业结束时间戳,优先使用endBusinessTs,否则使用endBusiness,都没有时返回0.
     */
    public long getEndBusiness() {
        // Same precedence as getBeginBusiness, so a negative endBusinessTs also falls through to
        // endBusiness.
        return (endBusinessTs > 0) ? endBusinessTs : ((endBusiness != null) ? endBusiness : 0L);
    }

    /**
     * 起送价.
     */
    public String deliverPrice;

    public String deliveriesTime;
    /**
     * 分店类型.
     */
    public String depotType;
    
    public String logo;

    /**
     * 营业执照上的公司地址.
     */
    public String companyAddress;

    /**
     * 分店地址.
     */
    public String depotAddress;

    /**
     * 分店名称.
     */
    public String userName;

    /**
     * 分店运营专员手机.
     */
    public String operativeMobile;

    /**
     * 卖家账号.
     */
    public String userAccount;

    /**
     * 卖家手机号码 .
     */
    public String mobile;

    /**
     * 店主手机号码 .
     */
    public String ownerMobile;

    /**
     * 供应商入驻类型 .
     */
    public String vendorRegisterTypeStr;

    /**
     * 分店禁用/启用状态 .
     */
    public String enableStatus;

    public String address;

    /**
     * 供应商编号.
     */
    public String depotCode;

    /** 距离*/
    public String distance;
    /**
     * 分店地址所在省份ID.
     */
    public int provinceId;
    public String provinceBaiduName;             //分店地址所在省份名称
    /**
     * 分店地址所在城市ID.
     */
    public int cityId;
    public String cityBaiduName;       //分店地址所在城市名称
    /**
     * 分店地址所在区县ID.
     */
    public int districtId;
    public String districtBaiduName;   //分店地址所在区县名称
    /**
     * 开通快递 true是开通.
     */
    public boolean enableExpress;

    public String zipCode;
    /**
     * 分店类型.
     */
    public String shopType;

    /**
     * 分店下的订单商品.
     */
    public ArrayList<CartItemEntity> orderItems;

    public long payableAmount;

    public List<ProductEntity> productItems;

    public long shopPromotionMoneyTotal;

    public long shopCouponMoneyTotal;

    /**
     * Six string fields start as empty strings instead of null; every other reference field, both
     * lists included, starts null.
     */
    public DepotEntity() {
        depotCode = "";
        depotAddress = "";
        operativeMobile = "";
        userName = "";
        userAccount = "";
        mobile = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field means changing both methods identically.
     */
    protected DepotEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        vendorName = in.readString();
        companyAddress = in.readString();
        depotAddress = in.readString();
        vendorRegisterTypeStr = in.readString();
        userName = in.readString();
        operativeMobile = in.readString();
        userAccount = in.readString();
        mobile = in.readString();
        logo = in.readString();
        address = in.readString();
        enableStatus = in.readString();
        // readValue gives back null where writeValue was given null, so a missing time survives;
        // the cast relies on a Long or null sitting at this position.
        beginBusiness = (Long) in.readValue(Long.class.getClassLoader());
        beginBusinessString = in.readString();
        endBusiness = (Long) in.readValue(Long.class.getClassLoader());
        endBusinessString = in.readString();
        telPhone = in.readString();
        depotLatitude = in.readDouble();
        depotLongitude = in.readDouble();
        depotCode = in.readString();
        deliveriesTime = in.readString();
        beginBusinessTs = in.readLong();
        endBusinessTs = in.readLong();
        depotName = in.readString();
        distance = in.readString();
        deliverPrice = in.readString();
        depotType = in.readString();
        provinceId = in.readInt();
        provinceBaiduName = in.readString();
        cityId = in.readInt();
        cityBaiduName = in.readString();
        districtId = in.readInt();
        districtBaiduName = in.readString();
        // The boolean travels as one byte, 1 or 0, matching writeToParcel.
        enableExpress = in.readByte() != 0;
        zipCode = in.readString();
        shopType = in.readString();
        payableAmount = in.readLong();
        // Lists are rebuilt through the element types' CREATORs; a list written as null comes back
        // null, and any other comes back as a new ArrayList.
        orderItems = in.createTypedArrayList(CartItemEntity.CREATOR);
        productItems = in.createTypedArrayList(ProductEntity.CREATOR);
        shopCouponMoneyTotal = in.readLong();
        shopPromotionMoneyTotal = in.readLong();
        ownerMobile = in.readString();
    }

    /**
     * Lets Android rebuild DepotEntity instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<DepotEntity> CREATOR = new Creator<DepotEntity>() {
        @Override
        public DepotEntity createFromParcel(Parcel in) {
            return new DepotEntity(in);
        }

        @Override
        public DepotEntity[] newArray(int size) {
            return new DepotEntity[size];
        }
    };

    /**
     * Prefers name when it is non-null and non-empty; otherwise returns depotName as it is, which
     * may itself be null or empty.
     */
    public String getDepotName() {
        return !TextUtils.isEmpty(name) ? name : depotName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(vendorName);
        dest.writeString(companyAddress);
        dest.writeString(depotAddress);
        dest.writeString(vendorRegisterTypeStr);
        dest.writeString(userName);
        dest.writeString(operativeMobile);
        dest.writeString(userAccount);
        dest.writeString(mobile);
        dest.writeString(logo);
        dest.writeString(address);
        dest.writeString(enableStatus);
        dest.writeValue(beginBusiness);
        dest.writeString(beginBusinessString);
        dest.writeValue(endBusiness);
        dest.writeString(endBusinessString);
        dest.writeString(telPhone);
        dest.writeDouble(depotLatitude);
        dest.writeDouble(depotLongitude);
        dest.writeString(depotCode);
        dest.writeString(deliveriesTime);
        dest.writeLong(beginBusinessTs);
        dest.writeLong(endBusinessTs);
        dest.writeString(depotName);
        dest.writeString(distance);
        dest.writeString(deliverPrice);
        dest.writeString(depotType);
        dest.writeInt(provinceId);
        dest.writeString(provinceBaiduName);
        dest.writeInt(cityId);
        dest.writeString(cityBaiduName);
        dest.writeInt(districtId);
        dest.writeString(districtBaiduName);
        dest.writeByte((byte) (enableExpress ? 1 : 0));
        dest.writeString(zipCode);
        dest.writeString(shopType);
        dest.writeLong(payableAmount);
        // Each element is written by its own writeToParcel, so the CartItemEntity and
        // ProductEntity CREATORs used when reading must stay in step.
        dest.writeTypedList(orderItems);
        dest.writeTypedList(productItems);
        dest.writeLong(shopCouponMoneyTotal);
        dest.writeLong(shopPromotionMoneyTotal);
        dest.writeString(ownerMobile);
    }
}
