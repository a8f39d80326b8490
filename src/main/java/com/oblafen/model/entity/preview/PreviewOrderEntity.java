/*
 * Represents one order inside an order preview: its cart items, amounts, payment choice,
 * promotions, gifts and coupons, with constants for payment-way codes. PreviewEntity parcels a
 * typed list of these as mallOrders. writeToParcel and the parcel constructor walk the same
 * nineteen fields in the same order. optionalRaisePriceProducts is not written, so it is null on a
 * copy read from a parcel.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.cart.CartItemEntity;

import java.util.ArrayList;

// 预览订单列表
public class PreviewOrderEntity implements Parcelable {
    public static final String PAY_TYPE_WALLET= "WALLET";
    public static final String PAY_TYPE_BALANCE= "BALANCE";
    public static final String PAY_TYPE_ALIPAY= "ALIPAY";
    public static final String PAY_TYPE_WECHAT= "WECHAT";
    public static final String PAY_TYPE_COD= "COD";
    public static final String PAY_TYPE_ALL_IN_PAY_JS_API= "ALL_IN_PAY_JS_API";
    public static final String PAY_TYPE_ALL_IN_PAY_CARD= "ALL_IN_PAY_CARD";
    public static final String PAY_TYPE_ALL_IN_PAY= "ALL_IN_PAY";
    public static final String PAY_TYPE_ALL_IN_SCAN_PAY= "ALL_IN_SCAN_PAY";

    public ArrayList<CartItemEntity> items; // 商品列表
    public boolean seckillOrder;                    // 是否秒杀订单
    public String orderCode;
    public long payableAmount;                      // 订单金额
    public int quantity;                            // 商品数量

    public boolean isStoreOrder;                    // 是否扫码购订单
    public long firstOrderCutPromotionAmount;       // 首单立减金额
    public String paymentWay;                       // 支付方式
    public ArrayList<String> supportPaymentWays;    // 支持的支付方式

    // promotion
    public PreviewPromotionEntity selectedPromotionDetail;  // 当前选中活动
    public DepotEntity depot;
    public ArrayList<PreviewPromotionEntity> optionalPromotions;    // 可选活动列表
    public long discountPromotionMoneyTotal;                        // 折扣优惠金额
    public long discountCouponMoneyTotal;

    /**
     * Both gift lists hold PreviewGiftsProductEntity and are read back with that class's CREATOR.
     */
    public ArrayList<PreviewGiftsProductEntity> optionalComplimentaryGifts; // 可选赠品列表
    public int complimentaryQuantity;

    public ArrayList<PreviewGiftsProductEntity> selectedComplimentaryGifts; // 当前选中赠品列表
    public ArrayList<PreviewCouponEntity> optionalCoupons;  // 可选优惠券列表
    public PreviewCouponEntity selectedCouponDetail;        // 当前选中优惠券详情

    // 换购商品
    public ArrayList<PreviewGiftsProductEntity> optionalRaisePriceProducts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed lists carry no class names, so each must be read back with the CREATOR of its
        // element type: CartItemEntity here, later PreviewPromotionEntity,
        // PreviewGiftsProductEntity twice, and PreviewCouponEntity.
        dest.writeTypedList(this.items);
        dest.writeByte(this.seckillOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderCode);
        dest.writeLong(this.payableAmount);
        dest.writeInt(this.quantity);

        dest.writeByte(this.isStoreOrder ? (byte) 1 : (byte) 0);
        dest.writeLong(this.firstOrderCutPromotionAmount);
        dest.writeString(this.paymentWay);
        // writeStringList pairs with createStringArrayList in the constructor, which returns an
        // ArrayList matching the field's type.
        dest.writeStringList(this.supportPaymentWays);

        // The selected promotion and the selected coupon are single Parcelables written with their
        // class name. The constructor reads each one with the class loader of its own class.
        dest.writeParcelable(this.selectedPromotionDetail, flags);
        // depot is written here and the constructor reads it back from the same slot.
        dest.writeParcelable(this.depot, flags);
        dest.writeTypedList(this.optionalPromotions);
        dest.writeLong(this.discountPromotionMoneyTotal);
        dest.writeLong(this.discountCouponMoneyTotal);
        // optionalComplimentaryGifts, complimentaryQuantity and selectedComplimentaryGifts must
        // keep this order. The two gift lists share one element type, so swapping them would raise
        // no error but would exchange their contents.
        dest.writeTypedList(this.optionalComplimentaryGifts);
        dest.writeInt(this.complimentaryQuantity);
        dest.writeTypedList(this.selectedComplimentaryGifts);
        dest.writeTypedList(this.optionalCoupons);
        dest.writeParcelable(this.selectedCouponDetail, flags);
    }

    protected PreviewOrderEntity(Parcel in) {
        this.items = in.createTypedArrayList(CartItemEntity.CREATOR);
        this.seckillOrder = in.readByte() != 0;
        this.orderCode = in.readString();
        this.payableAmount = in.readLong();
        this.quantity = in.readInt();
        this.isStoreOrder = in.readByte() != 0;
        this.firstOrderCutPromotionAmount = in.readLong();

        this.paymentWay = in.readString();
        this.supportPaymentWays = in.createStringArrayList();
        this.selectedPromotionDetail = in.readParcelable(PreviewPromotionEntity.class.getClassLoader());
        this.depot = in.readParcelable(DepotEntity.class.getClassLoader());
        this.optionalPromotions = in.createTypedArrayList(PreviewPromotionEntity.CREATOR);
        this.discountPromotionMoneyTotal = in.readLong();
        this.discountCouponMoneyTotal = in.readLong();
        this.optionalComplimentaryGifts = in.createTypedArrayList(PreviewGiftsProductEntity.CREATOR);
        this.complimentaryQuantity = in.readInt();

        this.selectedComplimentaryGifts = in.createTypedArrayList(PreviewGiftsProductEntity.CREATOR);
        this.optionalCoupons = in.createTypedArrayList(PreviewCouponEntity.CREATOR);
        // The last read matches the last write; a new field has to be added at the same position
        // in both methods.
        this.selectedCouponDetail = in.readParcelable(PreviewCouponEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreviewOrderEntity> CREATOR = new Parcelable.Creator<PreviewOrderEntity>() {
        @Override
        public PreviewOrderEntity createFromParcel(Parcel source) {return new PreviewOrderEntity(source);}

        @Override
        public PreviewOrderEntity[] newArray(int size) {return new PreviewOrderEntity[size];}
    };
}
