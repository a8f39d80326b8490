/*
 * Shows OrderTabFragment full-screen. The decor view becomes the root for the base progress
 * layout, and then the fragment is added into the content container, tagged with its simple class
 * name.
 */
package com.oblafen.ui.order.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.oblafen.base.BaseActivity;

public class OrderTabActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup rootLayout = (ViewGroup) getWindow().getDecorView();
        setRootView(rootLayout);

        this.initProgressLayout();

        // commitAllowingStateLoss lets the add proceed even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OrderTabFragment(), OrderTabFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
