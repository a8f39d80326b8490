/*
 * Backs the order detail screen. Each action sends an OrderModel or CartModel request through the
 * inherited submitRequest and reports back through LiveData fields, an EventBus CartChangedEvent,
 * or the inherited sendError. loadOrderDetail reads the code stored by setOrderCode, while the
 * other actions take the code as an argument. Confirming delivery can also credit a gift to the
 * cached user entity and post UserInfoChangedEvent, so screens showing points or coupons can
 * refresh.
 */
package com.oblafen.ui.order.detail;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.event.UserInfoChangedEvent;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.model.CartModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.order.ConformDeliveryEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.order.PayViewModel;

import de.greenrobot.event.EventBus;

public class OrderDetailViewModel extends PayViewModel {

    /**
     * Receives the loaded order on success; failures of that same load go to orderErrorLiveData
     * instead.
     */
    protected MutableLiveData<OrderEntity> orderLiveData = new MutableLiveData<>();

    protected MutableLiveData<RestErrorInfo> orderErrorLiveData = new MutableLiveData<>();

    /**
     * Receives the confirm-delivery result, stamped with the request's orderCode so observers know
     * which order it belongs to.
     */
    protected MutableLiveData<ConformDeliveryEntity> deliveryLiveData = new MutableLiveData<>();

    /**
     * Set to true only when buyAgain succeeds; its failures go to buyAgainErrorLiveData.
     */
    protected MutableLiveData<Boolean> buyAgainLiveData = new MutableLiveData<>();
    protected MutableLiveData<RestErrorInfo> buyAgainErrorLiveData = new MutableLiveData<>();

    /**
     * Read by loadOrderDetail; it stays null until setOrderCode runs.
     */
    private String orderCode;

    public void cancelOrder(String orderCode) {
        // Success updates no LiveData here; the screen learns of it only through the posted
        // CartChangedEvent.
        submitRequest(OrderModel.cancelOrder(orderCode),json -> {
            if (json.isOk()) {
                //取消支付 刷新
                EventBus.getDefault().post(new CartChangedEvent());
            } else {
                sendError(json);
            }
        });
    }

    /**
     * 删除-取消订单
     *
     * @param orderCode
     */
    public void deleteOrder(String orderCode) {
        submitRequest(OrderModel.deleteOrder(orderCode), json -> {
            if (json.isOk()) {
                //取消支付 刷新
                EventBus.getDefault().post(new CartChangedEvent());

            } else {
                sendError(json);
            }
        });
    }

    /**
     * 确定收货
     *
     * @param orderCode
     */
    public void confirmDelivery(String orderCode) {
        // A successful response with no data still gets an empty entity, so the orderCode stamp
        // and the post below never see null.
        submitRequest(OrderModel.conformDelivery(orderCode), json -> {
            if (json.isOk()) {
                if (null == json.data) {
                    json.data = new ConformDeliveryEntity();
                }

                /*
                * 积分满送活动返回处理
                * */
                if (null != json.data && null != json.data.luckyOrderPromotionRspVo) {
                    // The gift is applied to the locally cached user so the shown balance changes
                    // without a refetch. MEMBER_POINT adds pointQuantity, so 120 points plus 30
                    // gives 150. With no cached user nothing changes and no UserInfoChangedEvent
                    // is sent.
                    if ("MEMBER_POINT".equals(json.data.luckyOrderPromotionRspVo.giftType)) {
                        UserEntity oldUserEntity = UserModel.getInstance().getUserEntity();
                        if (null != oldUserEntity) {
                            oldUserEntity.point = (oldUserEntity.point + json.data.luckyOrderPromotionRspVo.pointQuantity);
                            UserModel.getInstance().setUserEntity(oldUserEntity);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                        }
                    } else if ("COUPON".equals(json.data.luckyOrderPromotionRspVo.giftType)) {
                        // COUPON adds the number of gift coupons, not their value, and a null list
                        // counts as 0. For example, 2 held plus a list of 3 gives 5. Any other
                        // gift type changes nothing.
                        UserEntity oldUserEntity = UserModel.getInstance().getUserEntity();
                        if (null != oldUserEntity) {
                            oldUserEntity.couponQuantity = oldUserEntity.couponQuantity
                                    + (null == json.data.luckyOrderPromotionRspVo.giftCoupons ? 0 : json.data.luckyOrderPromotionRspVo.giftCoupons.size());
                            UserModel.getInstance().setUserEntity(oldUserEntity);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                        }
                    }
                }
                // Stamped after the gift handling, so the posted entity always names the order
                // just confirmed.
                json.data.orderCode = orderCode;
                deliveryLiveData.postValue(json.data);
                //确定收获 刷新
                EventBus.getDefault().post(new CartChangedEvent());
            } else {
                sendError(json);
            }
        });
    }

    public void buyAgain(String orderCode) {
        // Both the failure branch and the exception handler report to the inherited general error
        // path and also to buyAgainErrorLiveData, so the screen can react to this action
        // specifically.
        submitRequest(CartModel.buyAgain(orderCode), json -> {
            if (json.isOk()) {
                buyAgainLiveData.postValue(true);
            } else {
                sendError(json);
                sendError(buyAgainErrorLiveData, json);
            }
        }, e -> {
            // Exceptions pass through getError, so they reach observers as the same RestErrorInfo
            // type as server errors.
            sendError(getError(e));
            sendError(buyAgainErrorLiveData, getError(e));
        });
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void loadOrderDetail() {

        // Unlike the other actions, both bad responses and exceptions go only to
        // orderErrorLiveData, not to the general error path.
        submitRequest(OrderModel.orderDetail(orderCode), json -> {
            if (json.isOk()) {
                orderLiveData.postValue(json.data);
            } else {
                sendError(orderErrorLiveData, json);
            }
        }, e -> sendError(orderErrorLiveData, getError(e)));
    }

    public MutableLiveData<RestErrorInfo> getOrderError() {
        return orderErrorLiveData;
    }

    public MutableLiveData<OrderEntity> getOrder() {
        return orderLiveData;
    }


    public MutableLiveData<ConformDeliveryEntity> getConfirmDelivery() {
        return deliveryLiveData;
    }

    public MutableLiveData<Boolean> getBuyAgainResult() {
        return buyAgainLiveData;
    }

    public MutableLiveData<RestErrorInfo> getBuyAgainError() {
        return buyAgainErrorLiveData;
    }

    @Override
    protected boolean isPayEnabled() {
        return false;
    }
}
