/*
 * Hosts the address flow. One transaction adds SelectAddressFragment and a hidden
 * SearchAddressFragment to the content area, each tagged by class name. The fragments later find
 * each other by these tags.
 */
package com.oblafen.ui.home.selectaddress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

public class SelectAddressActivity extends BaseActivity {
    Fragment selectAddressFragment;
    Fragment searchAddressFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The keyboard does not resize the window. The theme is set before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setRootView((ViewGroup) getWindow().getDecorView());
        initProgressLayout();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, selectAddressFragment = new SelectAddressFragment(), SelectAddressFragment.class.getName()).add(android.R.id.content, searchAddressFragment = new SearchAddressFragment(), SearchAddressFragment.class.getName()).hide(searchAddressFragment).commitAllowingStateLoss();
        } else {
            selectAddressFragment = getSupportFragmentManager().findFragmentByTag(SelectAddressFragment.class.getName());
            searchAddressFragment = getSupportFragmentManager().findFragmentByTag(SearchAddressFragment.class.getName());
        }
    }

}
