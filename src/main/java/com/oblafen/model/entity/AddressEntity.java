/*
 * Holds one delivery address that can come either from the user's saved addresses or from a past
 * order, and carries it between Android components as a Parcelable. The accessors merge the two
 * field sets: the detail and mobile getters fall back from one to the other, and the location
 * getter uses addressLat and addressLon. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.oblafen.util.JsonUtils;

public class AddressEntity implements Parcelable {
    public long id;
    public String consigneeName;
    public String mobile;
    public String detailAddress;
    public int cityId;
    public String cityName;
    public int districtId;
    public String districtName;
    public int provinceId;
    public String provinceName;
    public String labelName;
    /**
     * Boxed Long so a missing label can stay null; for that reason it is written with writeValue
     * and read back with readValue, unlike the primitive fields around it.
     */
    public Long memberrAddressLabelId;
    public String addressType;
    public boolean defaultAddress;
    public String addressName;
    public double loginLat;    //登录时定位纬度
    public double loginLon;

    //以下数据为历史订单地址
    public String consigneeMobile;
    public String consigneeAddress;
    public String consigneeId;
    public String lastOrderTime;//上次下单时间

    //以下数据为经纬度
    public double consigneeLat; //历史订单地址纬度
    public double consigneeLon;
    public double addressLat;   //用户地址纬度
    public double addressLon;

    public String getLastOrderTime() {
        return lastOrderTime;
    }

    /**
     * Builds a new LatLng on each call from addressLat and addressLon only; the consigneeLat and
     * consigneeLon of a past-order address are not used here.
     */
    public LatLng getLatlng() {
        return new LatLng(addressLat, addressLon);
    }

    /**
     * Returns consigneeId, the String id of a past-order address, not the numeric id field.
     */
    public String getId() {
        return consigneeId;
    }

    public String toJson() {
        return JsonUtils.toJson2(this);
    }

    /**
     * 地址详情：用户收货地址中的 或 历史订单中的
     */
    public String getAddressDetail() {
        // Past-order text wins when present: a null or empty consigneeAddress falls back to
        // detailAddress.
        return TextUtils.isEmpty(consigneeAddress) ? detailAddress : consigneeAddress;
    }

    /**
     * 手机号：用户收货地址中的 或 历史订单中的
     */
    public String getMobile() {
        // Priority is the reverse of getAddressDetail: mobile wins, and consigneeMobile is used
        // only when mobile is null or empty.
        return TextUtils.isEmpty(mobile) ? consigneeMobile : mobile;
    }


    public AddressEntity() {
    }

    protected AddressEntity(Parcel in) {
        id = in.readLong();
        consigneeName = in.readString();
        mobile = in.readString();
        detailAddress = in.readString();
        cityId = in.readInt();
        cityName = in.readString();
        districtId = in.readInt();
        districtName = in.readString();
        provinceId = in.readInt();
        provinceName = in.readString();
        labelName = in.readString();
        memberrAddressLabelId = (Long) in.readValue(Long.class.getClassLoader());
        addressType = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        defaultAddress = in.readByte() != 0;
        addressName = in.readString();
        loginLat = in.readDouble();
        loginLon = in.readDouble();
        consigneeMobile = in.readString();
        consigneeAddress = in.readString();
        consigneeId = in.readString();
        lastOrderTime = in.readString();
        consigneeLat = in.readDouble();
        consigneeLon = in.readDouble();
        addressLat = in.readDouble();
        addressLon = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.consigneeName);
        dest.writeString(this.mobile);
        dest.writeString(this.detailAddress);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
        dest.writeInt(this.districtId);
        dest.writeString(this.districtName);
        dest.writeInt(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeString(this.labelName);
        dest.writeValue(this.memberrAddressLabelId);
        dest.writeString(this.addressType);
        dest.writeByte(this.defaultAddress ? (byte) 1 : (byte) 0);
        dest.writeString(this.addressName);
        dest.writeDouble(this.loginLat);
        dest.writeDouble(this.loginLon);
        dest.writeString(this.consigneeMobile);
        dest.writeString(this.consigneeAddress);
        dest.writeString(this.consigneeId);
        dest.writeString(this.lastOrderTime);
        dest.writeDouble(this.consigneeLat);
        dest.writeDouble(this.consigneeLon);
        dest.writeDouble(this.addressLat);
        dest.writeDouble(this.addressLon);
    }

    public static final Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {
        @Override
        public AddressEntity createFromParcel(Parcel source) {
            return new AddressEntity(source);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            return new AddressEntity[size];
        }
    };
}
