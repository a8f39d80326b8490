/*
 * Builds the same five-page order screen as MyOrderTabFragment but puts off creating the pages.
 * onViewCreated only styles the toolbar and tabs, and setupTabs runs from lazyLoad, so the
 * ViewPager stays empty until lazyLoad is called. The back icon stays only when the arguments
 * carry back=true, and the host activity's int extra KEY_TYPE selects the first page.
 */
package com.oblafen.ui.order.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLazyFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.TabLayoutUtil;

import java.util.List;

public class OrderTabFragment extends BaseLazyFragment {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar.getLayoutParams().height  = DensityUtil.dpToPx(48.0F);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Spaces the tabs 12dp apart, converted to pixels, through TabLayoutUtil.
        TabLayoutUtil.setTabSpacing(tabLayout,DensityUtil.dpToPx(12.0F));
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Removes the navigation icon when arguments exist but lack back=true. With no arguments
        // at all, the icon is left as it is.
        if (getArguments() != null && !getArguments().getBoolean("back")) {
            mToolbar.setNavigationIcon(null);
        }
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void lazyLoad() {
        this.setupTabs();
    }

    protected void setupTabs() {
        this.setHasLoaded(true);
        mToolbar.setTitle(R.string.text_order_list);
        List<String> titles = CollectionUtils.newArrayListOf(
                getString(R.string.text_all_order),
                getString(R.string.text_order_obligation),
                getString(R.string.text_order_oreceiving),
                getString(R.string.text_wait_for_comment),
                getString(R.string.text_after_sales)
        );
        // These fragments are matched to the titles by index. The fourth title here is
        // text_wait_for_comment, for the WAITING_COMMENTS type.
        List<Fragment> fragments = CollectionUtils.newArrayListOf(
                OrderListFragment.newInstance("ALL"),
                OrderListFragment.newInstance("WAIT_PAY"),
                OrderListFragment.newInstance("WAIT_RECEIVE"),
                OrderListFragment.newInstance("WAITING_COMMENTS"),
                OrderListFragment.newInstance("AFTER_SALE")
        );
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // Keeps all five pages alive off screen, so tab switches never destroy a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAnimationCacheEnabled(false);
        tabLayout.setupWithViewPager(viewPager);

        // Falls back to page 0, ALL, if reading the int extra fails. For example, KEY_TYPE 3 opens
        // WAITING_COMMENTS.
        int keyType;
        try {
            keyType = getBaseActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        } catch (Exception e) {
            keyType = 0;
        }
        viewPager.setCurrentItem(keyType, false);

    }
}
