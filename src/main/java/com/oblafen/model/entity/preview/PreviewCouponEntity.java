/*
 * Holds one coupon offered in an order preview, lets a radio-choice dialog show and tick it,
 * flattens it into a string-keyed map, and passes it between Android components as a Parcel. The
 * parcel constructor must read the values in the exact order writeToParcel writes them: ten data
 * fields, then the check flag. A Parcel keeps no field names, so any mismatch shifts every later
 * value.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.util.MapUtils;
import com.oblafen.widget.RadioDialog;

import java.util.Map;

// 优惠券
public class PreviewCouponEntity implements Parcelable, RadioDialog.RadioItem, Cloneable {

    public String couponId;
    public String couponName;
    public Number faceValue;
    public String calcId;
    public String couponClass;
    public String couponType;
    public String payCode;
    public String promotionTypeCode;
    public String rowNo;
    public String rownoId;

    /**
     * Selection state for the radio dialog; it is parcelled too, so a copy keeps its ticked state.
     */
    private boolean isCheck;

    public Map<String, Object> toMap() {
        Map<String, Object> map = MapUtils.newHashMap();
        map.put("couponId", couponId);
        map.put("couponName", couponName);
        // faceValue may be any Number subtype, so it is sent as a double and a missing value
        // becomes 0.0: a Long 500 maps to 500.0 and null maps to 0.0.
        map.put("faceValue", faceValue != null ? faceValue.doubleValue() : 0.0);
        map.put("calcId", calcId);
        map.put("couponClass", couponClass);
        map.put("couponType", couponType);
        map.put("payCode", payCode);
        map.put("promotionTypeCode", promotionTypeCode);
        map.put("rowNo", rowNo);
        map.put("rownoId", rownoId);
        return map;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String getTitle() {
        // Gives an empty string instead of null, so the dialog always has text to show.
        return this.couponName == null ? "" : couponName;
    }

    @Override
    public Object getObj() {
        return this;
    }

    public Object getId() {
        return couponId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponId);
        dest.writeString(this.couponName);
        // Number is Serializable, so faceValue, null included, goes through Java serialization and
        // the constructor casts it back to Number.
        dest.writeSerializable(this.faceValue);
        dest.writeString(this.calcId);
        dest.writeString(this.couponClass);
        dest.writeString(this.couponType);
        dest.writeString(this.payCode);
        dest.writeString(this.promotionTypeCode);
        dest.writeString(this.rowNo);
        dest.writeString(this.rownoId);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    public PreviewCouponEntity() {
    }

    protected PreviewCouponEntity(Parcel in) {
        this.couponId = in.readString();
        this.couponName = in.readString();
        this.faceValue = (Number) in.readSerializable();
        this.calcId = in.readString();
        this.couponClass = in.readString();
        this.couponType = in.readString();
        this.payCode = in.readString();
        this.promotionTypeCode = in.readString();
        this.rowNo = in.readString();
        this.rownoId = in.readString();
        // Any nonzero byte reads back as true.
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PreviewCouponEntity> CREATOR = new Parcelable.Creator<PreviewCouponEntity>() {
        @Override
        public PreviewCouponEntity createFromParcel(Parcel source) {return new PreviewCouponEntity(source);}

        @Override
        public PreviewCouponEntity[] newArray(int size) {return new PreviewCouponEntity[size];}
    };
}
