/*
 * Exposes two fields of type l through getters, one typed with RestErrorInfo and one with an
 * ArrayList of CouponCenterEntity; GetCouponTabFragment observes both, and nothing in this class
 * assigns them values.
 */
package com.oblafen.ui.user.coupon;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.model.entity.CouponCenterEntity;

import java.util.ArrayList;

public class GetCouponViewModel extends BaseViewModel {

    private MutableLiveData<RestErrorInfo> errorLiveData = new MutableLiveData<RestErrorInfo>();
    private MutableLiveData<ArrayList<CouponCenterEntity>> couponsLiveData = new MutableLiveData<ArrayList<CouponCenterEntity>>();

    public MutableLiveData<ArrayList<CouponCenterEntity>> getCouponsLiveData() {
        return couponsLiveData;
    }

    public MutableLiveData<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }
}
