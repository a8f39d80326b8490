/*
 * Binds a HomeFragment's view fields to views found by id in a source view, and clears them again.
 * The constructor looks up each id and assigns the view straight into the fragment's fields, so it
 * must run after the layout exists. unbind nulls the same fields and the stored target, and it can
 * be called only once.
 */
package com.oblafen.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.oblafen.ui.R;

public class HomeFragment_ViewBinding implements Unbinder {

    /**
     * Held only until unbind; null here means the bindings were already cleared.
     */
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing and names the field in its message;
        // titleLayout is kept as a plain View, while the lookups below also cast to the given
        // type.
        target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", TextView.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleLayout = null;
        target.tvAddress = null;
        target.editSearch = null;
        target.tabs = null;
        target.viewpager = null;
        target.mSmartRefreshLayout = null;
        target.mIvScan = null;
    }
}
