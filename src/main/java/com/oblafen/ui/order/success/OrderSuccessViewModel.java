/*
 * Loads the payment status and the recommended products for one order and publishes them through
 * LiveData that the success fragments observe. setOrderId, and setFromPay for payment checks, must
 * be called before the requests are made, since both values are read when each request is built.
 * Payment failures go to errorInfo, which has its own observer.
 */
package com.oblafen.ui.order.success;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.model.OrderModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.order.OrderPayStatusEntity;
import com.oblafen.model.entity.product.ProductEntity;

import java.util.List;

public class OrderSuccessViewModel extends BaseViewModel {

    private MutableLiveData<OrderPayStatusEntity> payStatus = new MutableLiveData<>();
    private MutableLiveData<RestErrorInfo> errorInfo = new MutableLiveData<>();
    private MutableLiveData<List<ProductEntity>> recommendProducts = new MutableLiveData<>();
    /**
     * The retry count is never reset, so it is shared by every pollPayStatus call made on this
     * instance.
     */
    private int retryCount = 0;
    private String orderId;
    private boolean fromPay;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFromPay(boolean fromPay) {
        this.fromPay = fromPay;
    }

    /**
     * Each response flagged retry starts another request immediately, with no delay. With the
     * count starting at 0, ten retries are made, and the eleventh retry-flagged response is posted
     * as final, for at most eleven requests. A response without the retry flag is posted at once.
     */
    public void pollPayStatus() {
        submitRequest(OrderModel.queryPayStatus(orderId, fromPay), (payStatusEntityResponseJson) -> {
            if (payStatusEntityResponseJson.isOk()) {
                if (payStatusEntityResponseJson.data.retry) {
                    if (retryCount >= 10) {
                        payStatus.postValue(payStatusEntityResponseJson.data);
                    } else {
                        retryCount++;
                        pollPayStatus();
                    }
                } else {
                    payStatus.postValue(payStatusEntityResponseJson.data);
                }
            } else {
                // Non-OK responses and request failures both go to errorInfo, which drives the
                // failure display in the payment subclass.
                sendError(errorInfo, payStatusEntityResponseJson);
            }
        }, (error) -> {
            sendError(errorInfo, getError(error));
        });
    }

    public void loadRecommendProducts() {
        submitRequest(ProductModel.recommendOrder(orderId),
                (products) -> {
            if (products.isOk()) {
                recommendProducts.postValue(products.data);
            } else {
                // A failure here goes through the base error path and not errorInfo, so it does
                // not mark the payment as failed.
                sendError(products);
            }
        });
    }

    /**
     * postValue is used throughout, so these values can be set from whatever thread completes the
     * request.
     */
    public MutableLiveData<List<ProductEntity>> getRecommendProducts() {
        return recommendProducts;
    }

    public MutableLiveData<OrderPayStatusEntity> getPayStatus() {
        return payStatus;
    }

    public MutableLiveData<RestErrorInfo> getErrorInfo() {
        return errorInfo;
    }
}
