/*
 * Shows the user's coupons as three swipeable tabs, one CouponListFragment per status.
 * onViewCreated binds the tab bar, toolbar and pager from fragment_tab_layout and then calls
 * setupViewPager. That method builds the pages, links the tabs to the pager and opens the tab
 * whose index the host activity's intent passes under "KEY_TYPE".
 */
package com.oblafen.ui.user.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.TabLayoutUtil;

import java.util.List;

public class CouponTabFragment extends BaseFragment {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // mToolbar is supplied by BaseFragment; its navigation button closes the screen.
        mToolbar.setNavigationOnClickListener(view1 -> finish());
        mToolbar.setTitle(R.string.text_my_discount_coupon);
        TabLayoutUtil.setTabSpacing(tabLayout, DensityUtil.dpToPx(8.0F));
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        setupViewPager();
    }

    protected void setupViewPager() {
        List<String> titles = CollectionUtils.newArrayListOf(new String[]{
                getString(R.string.text_unused),
                getString(R.string.text_used),
                getString(R.string.text_expired)});

        // Kept in the same order as titles, because both lists are handed to FragmentAdapter
        // together, one entry per tab.
        List<String> types = CollectionUtils.newArrayListOf(new String[]{
                "UNUSED",
                "USED",
                "EXPIRED"});

        // add fragments
        List<Fragment> fragments = CollectionUtils.newArrayList();
        for (String s : types) {
            CouponListFragment fragment = new CouponListFragment();
            Bundle bundle = new Bundle();
            // Each page receives its status string under "KEY_TYPE".
            bundle.putString("KEY_TYPE", s);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps all three list fragments alive, so switching tabs
        // does not destroy their views.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAnimationCacheEnabled(false);

        // Called after setAdapter so the tab bar picks up the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Here "KEY_TYPE" is an int tab index on the activity intent, unlike the string status in
        // the page arguments. ViewPager clamps an out-of-range index to the first or last page.
        int curTab = getBaseActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        // Passing false skips the scroll animation when the screen opens on the chosen tab.
        viewPager.setCurrentItem(curTab, false);
    }
}
