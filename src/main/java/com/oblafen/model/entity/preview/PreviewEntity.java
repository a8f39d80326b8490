/*
 * Top-level order-preview data: delivery address, depot, the list of per-order previews, totals
 * and payment options, made Parcelable so a preview can pass between screens. writeToParcel and
 * the parcel constructor handle the same seven fields in the same order. optionalDeliverType,
 * optionalPaymentType, deliveryMoney and balanceRespVo are not written, so a copy rebuilt from a
 * parcel has them null or zero.
 */
package com.oblafen.model.entity.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.DepotEntity;

import java.util.List;

// 定单预览
public class PreviewEntity implements Parcelable {

    public String orderType;        // 订单类型
    public String consigneeId;      // 收货地址ID
    public AddressEntity consignee; // 收货地址详情

    public DepotEntity depot;
    public List<PreviewOrderEntity> mallOrders;    // 订单集合
    public List<String> optionalDeliverType;
    public long payableTotalAmount; // 总金额
    public String orderSummaryCode;

    public List<String> optionalPaymentType;
    public long deliveryMoney;
    public ShopPreviewWalletEntity balanceRespVo; // 钱包支付

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderType);
        dest.writeString(this.consigneeId);
        // Nested Parcelables are written with their class name, so reading them needs a class
        // loader that can find AddressEntity and DepotEntity.
        dest.writeParcelable(this.consignee, flags);
        dest.writeParcelable(this.depot, flags);
        // A typed list stores its count and then each element without class names, so it must be
        // read back with PreviewOrderEntity.CREATOR.
        dest.writeTypedList(this.mallOrders);
        dest.writeLong(this.payableTotalAmount);
        dest.writeString(orderSummaryCode);
    }

    public PreviewEntity() {
    }

    protected PreviewEntity(Parcel in) {
        this.orderType = in.readString();
        this.consigneeId = in.readString();
        this.consignee = in.readParcelable(AddressEntity.class.getClassLoader());
        this.depot = in.readParcelable(DepotEntity.class.getClassLoader());
        this.mallOrders = in.createTypedArrayList(PreviewOrderEntity.CREATOR);
        this.payableTotalAmount = in.readLong();
        this.orderSummaryCode = in.readString();
    }

    public static final Parcelable.Creator<PreviewEntity> CREATOR = new Parcelable.Creator<PreviewEntity>() {
        @Override
        public PreviewEntity createFromParcel(Parcel source) {return new PreviewEntity(source);}

        @Override
        public PreviewEntity[] newArray(int size) {return new PreviewEntity[size];}
    };
}
