/*
 * Drives payment for one order. Callers set the pay type and selected ids, then submitPay stores
 * the order id and picks WeChat Pay, Alipay, or, for any other type, posts the selected ids. Each
 * payment goes through submitRequest: on success the SDK payload is posted to weiXinPayLiveData or
 * aliPayParamsLiveData, and each failure path posts text to messageLiveData. The UI gets results
 * only by observing these LiveData through the getters.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.PayCompleteEntity;
import com.oblafen.model.entity.PayResult;
import com.oblafen.model.entity.WeiXinPayEntity;
import com.oblafen.model.entity.order.OrderPayEntity;
import com.oblafen.util.JsonUtils;

import java.util.ArrayList;

public class PayViewModel extends BaseViewModel {

    protected MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    protected MutableLiveData<WeiXinPayEntity> weiXinPayLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> aliPayParamsLiveData = new MutableLiveData<>();
    protected MutableLiveData<PayResult> payResultLiveData = new MutableLiveData<>();
    protected MutableLiveData<ArrayList<String>> selectedIdsLiveData = new MutableLiveData<>();
    protected MutableLiveData<PayCompleteEntity> payCompleteLiveData = new MutableLiveData<>();

    /**
     * Set by callers before submitPay, and posted unchanged when the pay type is neither WECHAT
     * nor ALIPAY.
     */
    protected ArrayList<String> selectedIds;

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    private String orderId;
    private String payType;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Passed into both pay requests; it returns false here, and a subclass may override it to send
     * true.
     */
    protected boolean isPayEnabled() {
        return false;
    }

    public void payByWeiXin() {
        // Needs orderId to be set first, which submitPay does. A successful result with no
        // WeiXinPay payload posts a fixed failure message, an error result posts result.msg, and a
        // thrown error posts getError's message.
        submitRequest(OrderModel.payWeiXin(orderId, "WECHAT", isPayEnabled()), result -> {
            if (result.isOk()) {
                WeiXinPayEntity weiXinPay = ((OrderPayEntity) result.data).getWeiXinPay();
                if (weiXinPay != null) {
                    weiXinPayLiveData.postValue(weiXinPay);
                } else {
                    messageLiveData.postValue("加载微信支付失败！");
                }
            } else {
                messageLiveData.postValue(result.msg);
            }
        }, throwable -> {
            messageLiveData.postValue(getError(throwable).message);
        });
    }

    public void payByAli() {
        submitRequest(OrderModel.payAli(orderId, "ALIPAY", isPayEnabled()), result -> {
            if (result.isOk()) {
                // paymentSdkParametersJson is decoded as a JSON string, so a quoted JSON value
                // gives the bare parameter string; a null or empty result posts a fixed failure
                // message instead.
                String paymentSdkParameters = (String) JsonUtils.fromJson(((OrderPayEntity) result.data).paymentSdkParametersJson,
                        new TypeToken<String>() {
                        }.getType());
                if (!TextUtils.isEmpty(paymentSdkParameters)) {
                    aliPayParamsLiveData.postValue(paymentSdkParameters);
                } else {
                    messageLiveData.postValue("加载支付宝失败！");
                }
            } else {
                messageLiveData.postValue(result.msg);
            }
        }, throwable -> {
            messageLiveData.postValue(getError(throwable).message);
        });
    }

    public void requestAlipay(final String authInfo, final Activity activity) {
        // Hands the auth info and activity to OrderModel.alipay and posts the result it returns to
        // payResultLiveData.
        submitRequest(OrderModel.alipay(authInfo, activity), result -> payResultLiveData.postValue(result));
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<WeiXinPayEntity> getWeiXinPayLiveData() {
        return weiXinPayLiveData;
    }

    public MutableLiveData<PayCompleteEntity> getPayCompleteLiveData() {
        return payCompleteLiveData;
    }

    public MutableLiveData<String> getAliPayParamsLiveData() {
        return aliPayParamsLiveData;
    }

    public MutableLiveData<PayResult> getPayResultLiveData() {
        return payResultLiveData;
    }

    public MutableLiveData<ArrayList<String>> getSelectedIdsLiveData() {
        return selectedIdsLiveData;
    }

    /**
     * The comparisons are exact and null-safe, so a null or lowercase payType such as "wechat"
     * falls through to the last branch and posts selectedIds.
     */
    public void submitPay(String orderId) {
        setOrderId(orderId);
        if ("WECHAT".equals(payType)) {
            payByWeiXin();
        } else if ("ALIPAY".equals(payType)) {
            payByAli();
        } else {
            selectedIdsLiveData.postValue(selectedIds);
        }
    }
}
