/*
 * Names one payment method by its code, picks its display label, tells which kind it is, and
 * parcels it between Android components. The is- predicates compare paymentId against the code
 * constants, and isEffective accepts exactly the five of them other than PLATFORM_PAY. The Parcel
 * constructor and writeToParcel handle paymentId, balance and isStatus in that order.
 */
package com.oblafen.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblafen.app.AppContext;
import com.oblafen.ui.R;

public class PaymentTypeEntity implements Parcelable {
	/**
	 * 支付宝付款.
	 */
	public static final String PAY_TYPE_ALIPAY = "ALIPAY";

	/**
	 * 微信支付.
	 */
	public static final String PAY_TYPE_WECHAT = "WECHAT";

	/**
	 * 货到付款.
	 */
	public static final String PAY_TYPE_COD = "COD";

	/**
	 * 会员卡支付.
	 */
	public static final String PAY_TYPE_WALLET = "WALLET";

	/**
	 * 代金卡支付.
	 */
	public static final String PAY_TYPE_BANK = "BANK";

	/**
	 * 平台支付方式.
	 */
	public static final String PLATFORM_PAY = "MIDDLESTAGE";

	public String paymentId;

	public String balance;

	/**
	 * Stays true for every constructor except the two-argument one, which sets it explicitly, and
	 * the Parcel one, which reads it.
	 */
	public boolean isStatus = true;

	public PaymentTypeEntity() {
	}

	protected PaymentTypeEntity(Parcel in) {
		paymentId = in.readString();
		balance = in.readString();
		isStatus = in.readByte() != 0;
	}

	public PaymentTypeEntity(String paymentId) {
		this.paymentId = paymentId;
	}

	public PaymentTypeEntity(String paymentId, boolean isStatus) {
		this.paymentId = paymentId;
		this.isStatus = isStatus;
	}

	/**
	 * Returns null for a null or empty code, a localized label for ALIPAY, WECHAT and MIDDLESTAGE,
	 * and the code itself for anything else; for example COD is shown as "COD".
	 */
	public String getPayName() {
		if (TextUtils.isEmpty(paymentId)) {
			return null;
		} else if (PAY_TYPE_ALIPAY.equals(paymentId)) {
			return AppContext.getContext().getString(R.string.text_alipay_pay);
		} else if (PAY_TYPE_WECHAT.equals(paymentId)) {
			return AppContext.getContext().getString(R.string.text_weixin_pay);
		} else if (PLATFORM_PAY.equals(paymentId)) {
			return AppContext.getContext().getString(R.string.text_platform_pay);
		} else {
			return String.valueOf(paymentId);
		}
	}

	public boolean isAlipay() {
		return PAY_TYPE_ALIPAY.equals(paymentId);
	}

	public boolean isWechaty() {
		return PAY_TYPE_WECHAT.equals(paymentId);
	}

	public boolean isDeliver() {
		return PAY_TYPE_COD.equals(paymentId);
	}

	public boolean isECard() {
		return PAY_TYPE_WALLET.equals(paymentId);
	}

	public boolean isBCard() {
		return PAY_TYPE_BANK.equals(paymentId);
	}

	/**
	 * True only for ALIPAY, WECHAT, COD, WALLET or BANK; MIDDLESTAGE, a null code or any other
	 * value gives false.
	 */
	public boolean isEffective() {
		return (isAlipay() || isWechaty() || isDeliver() || isECard() || isBCard());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes paymentId, balance, then isStatus as one byte; the Parcel constructor reads them in
	 * the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
		dest.writeString(balance);
		dest.writeByte((byte) (isStatus ? 1 : 0));
	}

	public static final Creator<PaymentTypeEntity> CREATOR = new Creator<PaymentTypeEntity>() {
		@Override
		public PaymentTypeEntity createFromParcel(Parcel in) {
			return new PaymentTypeEntity(in);
		}

		@Override
		public PaymentTypeEntity[] newArray(int size) {
			return new PaymentTypeEntity[size];
		}
	};
}
