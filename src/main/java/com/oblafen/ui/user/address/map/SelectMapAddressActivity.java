/*
 * Hosts the address-picking flow: a window whose layout stays fixed when the keyboard opens, the
 * AppTheme, and two fragments stacked in the content area. SelectAddressMapFragment later switches
 * between these two fragments by tag.
 */
package com.oblafen.ui.user.address.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;

public class SelectMapAddressActivity extends BaseLiveDataActivity<SelectMapAddressViewModel> {
    Fragment searchFragment;
    Fragment mapFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Soft input mode and theme are set before super.onCreate so they apply before any view is
        // built; with ADJUST_NOTHING the keyboard does not resize the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Each fragment is tagged with its class name, and SelectAddressMapFragment relies on that
        // tag to find the search fragment.
        initViewModel(SelectMapAddressViewModel.class, false, false);
        mapFragment = getSupportFragmentManager().findFragmentByTag(SelectAddressMapFragment.class.getName());
        searchFragment = getSupportFragmentManager().findFragmentByTag(SearchAddressFragment.class.getName());
        if (mapFragment != null && searchFragment != null) {
            return;
        }
        // Both fragments share the content container; the search fragment starts hidden.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, mapFragment = new SelectAddressMapFragment(),
                        SelectAddressMapFragment.class.getName())
                .add(android.R.id.content, searchFragment = new SearchAddressFragment(),
                        SearchAddressFragment.class.getName())
                .hide(searchFragment)
                .commitAllowingStateLoss();
    }
}
