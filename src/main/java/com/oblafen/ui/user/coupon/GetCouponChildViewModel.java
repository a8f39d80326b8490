/*
 * Backs the coupon detail screen: loads coupons from CouponModel.getCouponCenterChild and claims a
 * coupon on request. Each loaded coupon is stamped with the response's ts, so countdowns can be
 * measured from it. A successful claim is reported through receiveResultLiveData and counted in
 * UserModel.
 */
package com.oblafen.ui.user.coupon;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CouponModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class GetCouponChildViewModel extends BaseViewModel {

    private MutableLiveData<ArrayList<CouponEntity>> couponListLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<CouponEntity>> historyListLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> receiveResultLiveData = new MutableLiveData<>();

    private int pageIndex;
    private String categoryId;


    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void loadCoupons() {
        pageIndex = 1;
        submitRequest(CouponModel.getCouponCenterChild(pageIndex), response -> {
            if (response.isOk()) {
                pageIndex++;
                // A null list becomes empty, so observers and setCouponTimestamps always get a
                // non-null list.
                response.data = (response.data == null ? CollectionUtils.newArrayList() : response.data);
                // Copies the response ts onto every entity; GetCouponDetailFragment adds the
                // countDown seconds to this value to get the countdown's end.
                setCouponTimestamps(response.data, response.ts);
                couponListLiveData.postValue(response.data);
            } else sendError(response);
        });
    }

    private void setCouponTimestamps(List<CouponEntity> data, long ts) {
        // A null or empty list leaves nothing to stamp.
        if (data == null || data.size() == 0) return;
        for (CouponEntity couponEntity : data) {
            couponEntity.ts = ts;
        }
    }


    public MutableLiveData<ArrayList<CouponEntity>> getCouponListLiveData() {
        return couponListLiveData;
    }

    /**
     * onFailure runs before the error is posted, when the request fails or is refused.
     */
    public void receiveCoupon(String couponTypeId, Action0 onFailure) {
        submitRequest(CouponModel.receiveCoupon(couponTypeId), response -> {
            if (response.isOk()) {
                // Only true is ever posted; a failure goes to sendError and leaves this LiveData
                // unchanged.
                receiveResultLiveData.postValue(true);
                // Keeps the user's coupon count in step after a successful claim.
                UserModel.getInstance().addCoupon();
            } else {
                onFailure.call();
                sendError(response);
            }
        }, throwable -> {
            onFailure.call();
            sendError(getError(throwable));
        });
    }

    public MutableLiveData<Boolean> getReceiveResultLiveData() {
        return receiveResultLiveData;
    }
}
