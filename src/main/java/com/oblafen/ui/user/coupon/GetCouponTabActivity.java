/*
 * Hosts GetCouponTabFragment directly in android.R.id.content after registering the window decor
 * view as root and setting up the progress layout; commitAllowingStateLoss keeps the commit from
 * throwing once state has been saved.
 */
package com.oblafen.ui.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.oblafen.base.BaseActivity;

public class GetCouponTabActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    android.R.id.content, new GetCouponTabFragment(),
                    GetCouponTabFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
