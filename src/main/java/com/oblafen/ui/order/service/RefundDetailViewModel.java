/*
 * Loads one refund's details and can cancel that refund. setRefundId must be called before
 * loadRefundDetail; a successful load both caches the entity and posts it to refundLiveData.
 * cancelRefund uses the cached entity's refundCode, so until a load has succeeded it reports an
 * error instead of sending a request.
 */
package com.oblafen.ui.order.service;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.order.OrderRefundEntity;

public class RefundDetailViewModel extends BaseViewModel {

    /**
     * Cached by loadRefundDetail; cancelRefund depends on it being set.
     */
    private OrderRefundEntity refundEntity;

    private MutableLiveData<OrderRefundEntity> refundLiveData;
    private MutableLiveData<Boolean> cancelSuccess;

    private String refundId;

    public RefundDetailViewModel(){
        refundLiveData = new MutableLiveData<>();
        cancelSuccess = new MutableLiveData<>();
    }

    public void setRefundId(String refundId){
        this.refundId = refundId;
    }

    public String getRefundId(){
        return this.refundId;
    }

    public void loadRefundDetail() {
        submitRequest(OrderModel.refundDetail(refundId), json -> {
            if (json.isOk()) {
                // Kept for cancelRefund, which sends this entity's refundCode rather than
                // refundId.
                refundEntity = json.data;
                refundLiveData.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public void cancelRefund(){
        if (refundEntity == null) {
            sendError("当前无法取消该退货申请");
        }else {
            submitRequest(OrderModel.cancelRefund(refundEntity == null ? "" : refundEntity.refundCode), json -> {
                if (json.isOk()) {
                    cancelSuccess.postValue(true);
                } else {
                    sendError(json);
                }
            });
        }
    }

    public MutableLiveData<OrderRefundEntity> getRefundLiveData() {
        return refundLiveData;
    }

    public MutableLiveData<Boolean> getCancelSuccess() {
        return cancelSuccess;
    }
}
