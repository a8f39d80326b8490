/*
 * Loads the user's coupons for one status, page by page, and publishes them through two LiveData
 * streams: one for a fresh first page and one for later pages. setStatus must be called before
 * loading. loadCoupons resets to page 1, and loadMoreCoupons continues from the page counter that
 * successful responses advance.
 */
package com.oblafen.ui.user.coupon;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CouponModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;

public class CouponViewModel extends BaseViewModel {

    private MutableLiveData<ArrayList<CouponEntity>> couponListLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<CouponEntity>> moreCouponListLiveData = new MutableLiveData<>();
    private String status;
    /**
     * Next page to request. It is advanced only after a successful response, so a failed request
     * is retried with the same page.
     */
    private int pageIndex;

    public void setStatus(String status) {
        this.status = status;
    }

    public void loadCoupons() {
        pageIndex = 1;
        submitRequest(CouponModel.getCoupon(status, pageIndex), json -> {
            if (json.isOk()) {
                // After page 1 succeeds the counter is 2, so the next loadMoreCoupons asks for
                // page 2 and then moves the counter to 3.
                pageIndex++;
                json.data = (json.data == null ? new PageDataEntity<>() : json.data);
                // Null data or content becomes an empty list, so observers always receive a
                // non-null list.
                json.data.content = json.data.content == null ? CollectionUtils.newArrayList() : json.data.content;
                couponListLiveData.postValue(json.data.content);
                // Only the first-page load updates the shared coupon count, taken from the
                // server's totalSize.
                UserModel.getInstance().setCouponSize(json.data.totalSize);
            } else sendError(json);
        });
    }

    public void loadMoreCoupons() {
        submitRequest(CouponModel.getCoupon(status, pageIndex), json -> {
            if (json.isOk()) {
                pageIndex++;
                json.data = (json.data == null ? new PageDataEntity<>() : json.data);
                json.data.content = json.data.content == null ? CollectionUtils.newArrayList() : json.data.content;
                // Kept separate from couponListLiveData so a first page and a further page reach
                // observers as different events.
                moreCouponListLiveData.postValue(json.data.content);
            } else sendError(json);
        });
    }

    public MutableLiveData<ArrayList<CouponEntity>> getCouponListLiveData() {
        return couponListLiveData;
    }

    public MutableLiveData<ArrayList<CouponEntity>> getMoreCouponListLiveData() {
        return moreCouponListLiveData;
    }
}
