/*
 * Hosts SeckillListFragment in a toolbar layout with the divider line hidden. 300 ms after
 * creation it shows progress and asks SeckillListViewModel for the first page.
 */
package com.oblafen.ui.product.seckill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;

public class SeckillListActivity extends BaseLiveDataActivity<SeckillListViewModel> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        findViewById(R.id.line).setVisibility(View.GONE);
        // Must run before the delayed block below, which calls mViewModel.loadFirstPage.
        initViewModel(SeckillListViewModel.class, false, false);
        // commitAllowingStateLoss lets the add go through after state has been saved, instead of
        // throwing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_holder, new SeckillListFragment(),
                    SeckillListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        getWindow().getDecorView().postDelayed(() -> {
            setProgressVisible(true);
            mViewModel.loadFirstPage();
        }, 300);
    }

}
