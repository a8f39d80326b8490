/*
 * Describes a gifted coupon that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order.
 */
package com.oblafen.model.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠送优惠券 实体
 */
public class GiftCouponEntity implements Parcelable {

	public String id;
	public String typeName;
	public double faceValue;
	public String promotionTypeCode;
	public String usableEndTime;
	public int quantity;

	public GiftCouponEntity() {

	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<GiftCouponEntity> CREATOR = new Parcelable.Creator<GiftCouponEntity>() {
		@Override
		public GiftCouponEntity createFromParcel(Parcel source) {
			return new GiftCouponEntity(source);
		}

		@Override
		public GiftCouponEntity[] newArray(int size) {
			return new GiftCouponEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format: id, typeName, faceValue, promotionTypeCode,
	 * usableEndTime, quantity. A new field must be added at the same position in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(id);
		parcel.writeString(typeName);
		parcel.writeDouble(faceValue);
		parcel.writeString(promotionTypeCode);
		parcel.writeString(usableEndTime);
		parcel.writeInt(quantity);
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch would shift
	 * every later value.
	 */
	protected GiftCouponEntity(Parcel in) {
		id = in.readString();
		typeName = in.readString();
		faceValue = in.readDouble();
		promotionTypeCode = in.readString();
		usableEndTime = in.readString();
		quantity = in.readInt();
	}
}
