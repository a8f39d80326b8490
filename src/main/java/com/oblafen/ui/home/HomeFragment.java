/*
 * Hosts the home screen: a pull-to-refresh layout around a ViewPager whose one page is
 * HomeChildFragment, plus search, scan, address and category-tab controls. A pull-refresh or an
 * AddressChangedEvent reloads the homepage and recommendations, and a new address on
 * HomeViewModel's message data reloads the homepage; the child page draws the results. On first
 * view the device is located once, and its street becomes the shown address unless the user has
 * tapped the address first. Choosing any tab after the first opens that category's details and
 * then returns to the first tab.
 */
package com.oblafen.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.oblafen.event.AddressChangedEvent;
import com.oblafen.event.AddressTapEvent;
import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.InitModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.home.adv.AdvertisingFragment;
import com.oblafen.ui.home.map.ShopMapFragment;
import com.oblafen.ui.main.MainViewModel;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.ui.scan.ScanActivity;
import com.oblafen.util.LocationHelper;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.TabLayoutUtil;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomeFragment extends BaseLazyFragment<HomeViewModel> {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.iv_scan)
    AppCompatImageView mIvScan;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.title_layout)
    View titleLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.edit_search)
    TextView editSearch;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    Unbinder unbinder;
    private MainViewModel mainViewModel;
    private LocationHelper locationHelper;
    private Fragment mapFragment;
    private CartViewModel cartViewModel;

    /**
     * Ends both spinners instead of showing a message. The null check covers calls while no view
     * is bound.
     */
    @Override
    public void error(String message) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same key as the one HomeChildFragment uses.
        initViewModel(HomeViewModel.class, HomeViewModel.class.getName(), false);
        mainViewModel = registerViewModel(MainViewModel.class, false);
        locationHelper = new LocationHelper(context);
        cartViewModel = CartViewModel.obtainForFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    public void onEventMainThread(RefreshEvent event) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            // Finishing first lets autoRefresh start a new refresh, which in SmartRefreshLayout
            // runs the refresh listener and reloads the data.
            mSmartRefreshLayout.autoRefresh();
        }
    }

    public void onEventMainThread(AddressChangedEvent event) {
        // An empty address keeps the current text but still reloads both lists.
        if (!TextUtils.isEmpty(event.address)) {
            tvAddress.setText(event.address);
        }
        mViewModel.loadHomepage();
        mViewModel.loadRecommend();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        // Load-more is off, so the list only refreshes from the top.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mViewModel.getHomepageData().removeObservers(this);
        mViewModel.getHomepageData().observe(this, indexEntity -> {
            setHasLoaded(true);
            setProgressVisible(false);
            mSmartRefreshLayout.finishRefresh();
        });
        mViewModel.getErrorLiveData().removeObservers(this);
        mViewModel.getErrorLiveData().observe(this, error -> {
            mSmartRefreshLayout.finishRefresh();
        });
        mSmartRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshlayout -> {
            // Permission is requested on each refresh until it has been granted once.
            if (!UserModel.getInstance().mPermission_granted)
                UserModel.getInstance().mPermission_granted = requestPermission();
            mViewModel.loadHomepage();
            mViewModel.loadRecommend();
            hideTabs();
        });


        hideTabs();

        // The pager holds only the promotions page. Category tabs are added to the TabLayout alone
        // and get no pages.
        ArrayList<Fragment> list = CollectionUtils.newArrayListOf(new HomeChildFragment());
        ArrayList<String> titles = CollectionUtils.newArrayListOf(getString(R.string.text_promos));
        ArrayList<CategoriesEntity> categoriesEntities = InitModel.getInstance().getCategories();

        tabs.addTab(tabs.newTab().setText(R.string.text_promos));
        if (categoriesEntities != null) {
            for (CategoriesEntity entity : categoriesEntities) {
                tabs.addTab(tabs.newTab().setText(entity.name));
            }
        }
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), list, titles);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(1);
        TabLayoutUtil.setTabMargin(tabs, DensityUtil.dp(8f));
        // More than four tabs switch to scrollable mode. Example: promotions plus four categories
        // make five tabs, so the bar scrolls.
        tabs.setTabMode(tabs.getTabCount() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        ViewClicks.clicks((View) editSearch).subscribe(unit -> SearchActivity.start(getContext()));
        mapFragment = getBaseActivity().getSupportFragmentManager().findFragmentByTag(ShopMapFragment.class.getSimpleName());
        locateUser();
        ViewClicks.clicks((View) tvAddress).subscribe(unit -> {
            // Turning autoLocate off keeps a location fix that arrives later from overwriting the
            // address.
            autoLocate = false;
            EventBus.getDefault().post(new AddressTapEvent());
        });

        tabs.clearOnTabSelectedListeners();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() > 0) {
                    // The category index is the tab position minus one, because tab 0 is
                    // promotions: tab 3 opens category 2. After 500 ms tab 0 is selected again.
                    IntentBuilder.create(getContext(), CategoryDetailsActivity.class).putIntExtra("index", tab.getPosition() - 1).start();
                    tabs.postDelayed(() -> {
                        tabs.setScrollPosition(0, 0, true);
                        tabs.getTabAt(0).select();
                    }, 500);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the saved address at once; a fresh location fix may replace it.
        if (!TextUtils.isEmpty(UserModel.getInstance().getUserAddress()))
            tvAddress.setText(UserModel.getInstance().getUserAddress());

        mViewModel.getMessageData().removeObservers(this);
        // A new address is saved, shown and signalled to MainViewModel. The homepage is then
        // reloaded, and the progress stays visible until the homepage observer hides it.
        mViewModel.getMessageData().observe(this, string -> {

            UserModel.getInstance().setUserAddress(string);
            tvAddress.setText(string);
            mainViewModel.notifyRefresh();
            setProgressVisible(true);
            mViewModel.loadHomepage();
        });
        // Adds the advert overlay only when it has not been shown and an advert image exists.
        // commitAllowingStateLoss lets the commit go ahead even after state is saved.
        if (!UserModel.getInstance().isShowAdv() && !TextUtils.isEmpty(InitModel.getInstance().getAdvImage())) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in, 0)
                    .add(R.id.frame_adv, new AdvertisingFragment(), AdvertisingFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        ViewClicks.clicks(mIvScan).subscribe(unit -> IntentBuilder.create().setClass(getActivity(), ScanActivity.class).start());
    }

    /**
     * Cleared when the user taps the address.
     */
    private boolean autoLocate = true;

    private void locateUser() {
        setProgressVisible(true);
        // Progress is hidden whether or not a location came back. postValue hands the street to
        // the message observer on the main thread.
        locationHelper.locate(location -> {
            if (location != null && autoLocate) {
                String place = location.getAddress().street;
                mViewModel.getMessageData().postValue(place);
            }
            setProgressVisible(false);
        });

    }

    private void hideTabs() {
        tabs.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why error checks for null;
        // unregistering matches the register call in onViewCreated.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void lazyLoad() {

    }
}
