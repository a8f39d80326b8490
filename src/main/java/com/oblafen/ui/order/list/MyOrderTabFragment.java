/*
 * Builds an order screen from a toolbar, a TabLayout and a ViewPager that holds five
 * OrderListFragment pages, one per order type. All the wiring happens in onViewCreated: it sizes
 * the toolbar, finds the two views and calls setupTabs. The pages therefore exist as soon as the
 * view does, and lazyLoad has nothing to do. The host activity's int extra KEY_TYPE picks which
 * page opens first.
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

import java.util.List;

public class MyOrderTabFragment extends BaseLazyFragment {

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

        // Sets the toolbar height to 48dp converted to pixels. It runs after super.onViewCreated,
        // the point from which this code relies on mToolbar.
        mToolbar.getLayoutParams().height  = DensityUtil.dpToPx(48.0F);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        mToolbar.setNavigationOnClickListener(v -> finish());

        this.setupTabs();
    }

    @Override
    public void lazyLoad() {
    }

    protected void setupTabs() {
        this.setHasLoaded(true);
        mToolbar.setTitle(R.string.text_my_order);
        // Titles and fragments are matched by index, so both lists must keep the same length and
        // order. For example, position 1 pairs the obligation title with the WAIT_PAY list.
        List<String> titles = CollectionUtils.newArrayListOf(
                getString(R.string.text_all_order),
                getString(R.string.text_order_obligation),
                getString(R.string.text_order_oreceiving),
                getString(R.string.text_wait_for_evaluate),
                getString(R.string.text_after_sales)
        );
        List<Fragment> fragments = CollectionUtils.newArrayListOf(
                OrderListFragment.newInstance("ALL"),
                OrderListFragment.newInstance("WAIT_PAY"),
                OrderListFragment.newInstance("WAIT_RECEIVE"),
                OrderListFragment.newInstance("WAITING_COMMENTS"),
                OrderListFragment.newInstance("AFTER_SALE")
        );

        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // Keeps all five pages alive off screen. Switching tabs then never tears down a list, and
        // each page keeps what it has loaded.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAnimationCacheEnabled(false);
        // Called after the adapter is set, so the tabs take their labels from the adapter's
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // KEY_TYPE here is an int page index read from the activity intent, not the String order
        // type that the pages store under the same key in their own arguments. Any failure while
        // reading it falls back to 0, the ALL page. For example, KEY_TYPE 2 opens the WAIT_RECEIVE
        // page.
        int keyType;
        try {
            keyType = getBaseActivity().getIntent().getIntExtra("KEY_TYPE", 0);
        } catch (Exception e) {
            keyType = 0;
        }
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(keyType, false);

    }
}
