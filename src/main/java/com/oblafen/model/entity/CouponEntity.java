/*
 * Models one coupon, including its face value, usage rules, validity window, vendor and claim
 * state, and carries it between Android components as a Parcelable. Two helpers turn raw fields
 * into display values: getProgress derives a used percentage from remaining, and getValidityDate
 * chooses a date range or a fixed text according to validityMode. The remaining methods copy every
 * field into a Parcel and back in one fixed order.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;

import java.math.BigDecimal;

/**
 * 优惠券信息
 */
public class CouponEntity implements Parcelable {

    public static final String COUPON_TYPE_DISCOUNT = "DISCOUNT"; //折扣券

    public static final String COUPON_TYPE_PAYBACK  = "CASH_PAYBACK";//返现券

    public String batch_id;
    public String couponKind;
    public String couponName;
    public String couponNo;
    public String couponTypeCode;
    /**
     * Dates that may be absent are boxed Longs so null survives the Parcel through writeValue and
     * readValue; the validity bounds below are handled the same way.
     */
    public Long effDate;
    public Long expDate;
    public int faceValue;
    public String occurDate;
    public String promotionTypeCode;
    public String simpleUsageDesc;
    public String simpleUsageRule;
    public String status;
    public String usertype;
    public String orderSeq;
    public int totNum;
    public int restNum;
    public String countDown;
    public Long validityEdate;
    public Long validitySdate;
    public boolean isOpen;
    public String eventId;
    public long ts;
    public String couponId;
    public String detailUsageRule;
    public String validityMode;
    public String vendorIdStr;
    public String couponLimitTypeName;
    public String couponLimitTypeNameDesc;
    public String couponLimitDesc;
    public String depotCode;
    public String couponIcon;
    public String couponTypeCreatePlatform;
    public String vendorId;
    public String vendorName;
    /**
     * getProgress treats this as the remaining part of 100.
     */
    public double remaining;
    public boolean canReceive;

    public String couponTypeId;         //类型ID
    public long usableStartTime;        //优惠券可开始使用的时间
    public long usableEndTime;          //优惠券结束使用时间
    public String description;          //类型规则描述，可以直接显示
    public String discountType;
    public String couponLimit;
    public String couponLimitTypeDesc;

    public String couponLimitTypeNameA;

    public CouponEntity() {

    }

    /**
     * 优惠券的已使用百分比（0-100）
     */
    public int getProgress() {
        int progress = 0;
        try {
            // Subtracts remaining from 100 and truncates toward zero with intValue: remaining 37.6
            // gives 62.4 and then 62. new BigDecimal throws NumberFormatException for NaN or
            // infinite values, and the catch leaves the default 0. The result is not clamped, so
            // remaining 120 gives -20.
            BigDecimal bigDecimal = new BigDecimal(100 - remaining);
            progress = bigDecimal.intValue();
        } catch (Exception e) {

        }
        return progress;
    }

    /**
     * 有效期格式化
     */
    public String getValidityDate() {
        StringBuilder sb = new StringBuilder();

        // FIX_TIME and DYNAMIC_TIME both produce the same start-end text, each date in yyyy.MM.dd
        // form with a hyphen between them; the nullable Long bounds are passed through
        // DensityUtil.orZero before formatting.
        if ("FIX_TIME".equals(validityMode)) {
            sb.append(DateUtils.format(DensityUtil.orZero(validitySdate), "yyyy.MM.dd"))
                    .append("-")
                    .append(DateUtils.format(DensityUtil.orZero(validityEdate), "yyyy.MM.dd"));
        } else if ("DYNAMIC_TIME".equals(validityMode)) {
            sb.append(DateUtils.format(DensityUtil.orZero(validitySdate), "yyyy.MM.dd"))
                    .append("-")
                    .append(DateUtils.format(DensityUtil.orZero(validityEdate), "yyyy.MM.dd"));
        } else if ("DAY".equals(validityMode)) {//当日有效
            // Modes are compared with equals, so matching is case-sensitive, and a null mode falls
            // through to the last branch.
            sb.append("当天有效");
        } else if ("FOREVER".equals(validityMode)) {//永久有效
            sb.append("永久有效");
        } else if (TextUtils.isEmpty(validityMode)
                && DensityUtil.orZero(validityEdate) > 0
                && DensityUtil.orZero(validitySdate) > 0) {
            // With no mode at all, the range is shown only when both bounds, after orZero, are
            // above zero; otherwise the text stays empty.
            sb.append(DateUtils.format(DensityUtil.orZero(validitySdate), "yyyy.MM.dd"))
                    .append("-")
                    .append(DateUtils.format(DensityUtil.orZero(validityEdate), "yyyy.MM.dd"));
        }

        // Any other non-empty validityMode matches no branch and yields an empty string.
        return sb.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, and the Parcel constructor must read in exactly
        // this sequence. It differs from declaration order: couponLimitTypeNameA is written right
        // after couponLimitTypeName although it is declared last, and the constructor mirrors
        // that.
        dest.writeString(this.batch_id);
        dest.writeString(this.couponKind);
        dest.writeString(this.couponName);
        dest.writeString(this.couponNo);
        dest.writeString(this.couponTypeCode);
        // writeValue tags each value with its type, so a null effDate is restored as null rather
        // than 0.
        dest.writeValue(this.effDate);
        dest.writeValue(this.expDate);
        dest.writeInt(this.faceValue);
        dest.writeString(this.occurDate);
        dest.writeString(this.promotionTypeCode);
        dest.writeString(this.simpleUsageDesc);
        dest.writeString(this.simpleUsageRule);
        dest.writeString(this.status);
        dest.writeString(this.usertype);
        dest.writeString(this.orderSeq);
        dest.writeInt(this.totNum);
        dest.writeInt(this.restNum);
        dest.writeString(this.countDown);
        dest.writeValue(this.validityEdate);
        dest.writeValue(this.validitySdate);
        // Booleans go as one byte, 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.eventId);
        dest.writeLong(this.ts);
        dest.writeString(this.couponId);
        dest.writeString(this.detailUsageRule);
        dest.writeString(this.validityMode);
        dest.writeString(this.vendorIdStr);
        dest.writeString(this.couponLimitTypeName);
        dest.writeString(this.couponLimitTypeNameA);
        dest.writeString(this.couponLimitTypeNameDesc);
        dest.writeString(this.couponLimitDesc);
        dest.writeString(this.depotCode);
        dest.writeString(this.couponIcon);
        dest.writeString(this.couponTypeCreatePlatform);
        dest.writeString(this.vendorId);
        dest.writeString(this.vendorName);
        dest.writeDouble(this.remaining);
        dest.writeByte(this.canReceive ? (byte) 1 : (byte) 0);
        dest.writeString(this.couponTypeId);
        dest.writeLong(this.usableStartTime);
        dest.writeLong(this.usableEndTime);
        dest.writeString(this.description);
        dest.writeString(this.discountType);
        dest.writeString(this.couponLimit);
        dest.writeString(this.couponLimitTypeDesc);
    }

    /**
     * Reads in the same order as writeToParcel; a new field must be inserted at the same position
     * in both methods, or each later field is read from the wrong slot.
     */
    protected CouponEntity(Parcel in) {
        this.batch_id = in.readString();
        this.couponKind = in.readString();
        this.couponName = in.readString();
        this.couponNo = in.readString();
        this.couponTypeCode = in.readString();
        // The casts rely on readValue returning the Long that writeValue wrote, or null.
        this.effDate = (Long) in.readValue(Long.class.getClassLoader());
        this.expDate = (Long) in.readValue(Long.class.getClassLoader());
        this.faceValue = in.readInt();
        this.occurDate = in.readString();
        this.promotionTypeCode = in.readString();
        this.simpleUsageDesc = in.readString();
        this.simpleUsageRule = in.readString();
        this.status = in.readString();
        this.usertype = in.readString();
        this.orderSeq = in.readString();
        this.totNum = in.readInt();
        this.restNum = in.readInt();
        this.countDown = in.readString();
        this.validityEdate = (Long) in.readValue(Long.class.getClassLoader());
        this.validitySdate = (Long) in.readValue(Long.class.getClassLoader());
        this.isOpen = in.readByte() != 0;
        this.eventId = in.readString();
        this.ts = in.readLong();
        this.couponId = in.readString();
        this.detailUsageRule = in.readString();
        this.validityMode = in.readString();
        this.vendorIdStr = in.readString();
        this.couponLimitTypeName = in.readString();
        this.couponLimitTypeNameA = in.readString();
        this.couponLimitTypeNameDesc = in.readString();
        this.couponLimitDesc = in.readString();
        this.depotCode = in.readString();
        this.couponIcon = in.readString();
        this.couponTypeCreatePlatform = in.readString();
        this.vendorId = in.readString();
        this.vendorName = in.readString();
        this.remaining = in.readDouble();
        this.canReceive = in.readByte() != 0;
        this.couponTypeId = in.readString();
        this.usableStartTime = in.readLong();
        this.usableEndTime = in.readLong();
        this.description = in.readString();
        this.discountType = in.readString();
        this.couponLimit = in.readString();
        this.couponLimitTypeDesc = in.readString();

    }

    public static final Creator<CouponEntity> CREATOR = new Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel source) {
            return new CouponEntity(source);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };
}
