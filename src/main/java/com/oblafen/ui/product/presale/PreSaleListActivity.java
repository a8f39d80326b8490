/*
 * Hosts the pre-sale list screen. It inflates a toolbar layout and hides its divider line, sets up
 * PreSaleListViewModel, adds PreSaleListFragment into frame_holder, and then starts the first
 * load.
 */
package com.oblafen.ui.product.presale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;

public class PreSaleListActivity extends BaseLiveDataActivity<PreSaleListViewModel> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        findViewById(R.id.line).setVisibility(View.GONE);
        initViewModel(PreSaleListViewModel.class, false, false);
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, new PreSaleListFragment(), PreSaleListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

        // Runs 300 ms after onCreate, giving the fragment added above time to attach. The progress
        // indicator shown here is hidden by the fragment's observers when data or an error
        // arrives.
        getWindow().getDecorView().postDelayed(() -> {
            setProgressVisible(true);
            mViewModel.refresh();
        }, 300);

    }
}
