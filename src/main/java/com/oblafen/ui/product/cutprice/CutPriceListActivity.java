/*
 * Hosts the cut-price list: it inflates a toolbar layout, hides its divider, adds
 * CutPriceListFragment into frame_holder, and triggers the first load.
 */
package com.oblafen.ui.product.cutprice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;

/**
 * 降价拍的产品列表
 */
public class CutPriceListActivity extends BaseLiveDataActivity<CutPriceListViewModel> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        findViewById(R.id.line).setVisibility(View.GONE);
        initViewModel(CutPriceListViewModel.class, false, false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_holder, new CutPriceListFragment(), CutPriceListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        // The first refresh is posted to the decor view and runs on the main thread about 300 ms
        // later, after the fragment added just above has been committed; it shows the progress
        // indicator first.
        getWindow().getDecorView().postDelayed(() -> {
            setProgressVisible(true);
            mViewModel.refresh();
        }, 300);
    }
}
