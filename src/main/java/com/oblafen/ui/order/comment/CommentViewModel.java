/*
 * Holds the state of the order comment screen: it loads the existing comment data for one order
 * and submits a delivery rating. setOrderId must be called before either request, since both pass
 * orderId exactly as stored. The score and the courier like flag (held in anonymous, sent as like)
 * are collected through setters and read only at submit time. Results reach the screen through
 * commentLiveData and submitSuccess, and failures go through sendError.
 */
package com.oblafen.ui.order.comment;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.order.OrderCommentEntity;

import de.greenrobot.event.EventBus;

public class CommentViewModel extends BaseViewModel {
    private String orderId;
    private boolean anonymous;
    /**
     * Starts at 0, which submitDelivery rejects, so setScore must be called with a positive value
     * before submitting.
     */
    private int score;
    private MutableLiveData<OrderCommentEntity> commentLiveData = new MutableLiveData<>();

    protected MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void loadOrderComment() {
        submitRequest(OrderModel.orderComment(orderId), responseJson -> {
            if (responseJson.isOk()) {
                commentLiveData.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        });
    }

    public String getOrderId() {
        return orderId;
    }

    public MutableLiveData<OrderCommentEntity> getCommentLiveData() {
        return commentLiveData;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void submitDelivery() {
        // A score of zero or below never reaches the server; the user instead gets an error asking
        // for a rating.
        if (score <= 0) {
            sendError("请给本商品打分！");
        } else {
            submitRequest(OrderModel.commentDelivery(orderId, anonymous, score), responseJson -> {
                if (responseJson.isOk()) {
                    submitSuccess.postValue(true);
                    // After a successful submit, a CartChangedEvent is posted on the default
                    // EventBus so that subscribers elsewhere are told.
                    EventBus.getDefault().post(new CartChangedEvent());
                } else {
                    sendError(responseJson);
                }
            });
        }
    }

    public MutableLiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }
}
