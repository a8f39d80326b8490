/*
 * Exposes two fields of type l through getters, one typed with RestErrorInfo and one with an
 * ArrayList of CouponCenterEntity; GetCouponTabFragment observes both, and nothing in this class
 * assigns them values.
 */
package com.oblafen.ui.user.coupon;

import android.arch.lifecycle.l;

import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.model.entity.CouponCenterEntity;

import java.util.ArrayList;

public class GetCouponViewModel extends BaseViewModel {

    private l<RestErrorInfo> errorLiveData = new l<RestErrorInfo>();
    private l<ArrayList<CouponCenterEntity>> couponsLiveData = new l<ArrayList<CouponCenterEntity>>();

    public l<ArrayList<CouponCenterEntity>> getCouponsLiveData() {
        return couponsLiveData;
    }

    public l<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }
}
