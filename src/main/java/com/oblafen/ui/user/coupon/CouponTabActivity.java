/*
 * Hosts CouponTabFragment as the whole screen. After the base-class root view and progress layout
 * are set up, the fragment is added into android.R.id.content, tagged with its simple class name.
 */
package com.oblafen.ui.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.oblafen.base.BaseActivity;

/**
 * 我的-我的优惠券
 */
public class CouponTabActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();

        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CouponTabFragment(), CouponTabFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
