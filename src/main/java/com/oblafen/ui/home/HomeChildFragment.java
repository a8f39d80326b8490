/*
 * Renders the scrollable home content as a child page inside HomeFragment. It builds, in code, a
 * RecyclerView and a hidden location image. It fills HomeChildListAdapter from HomeViewModel's
 * homepage and recommendation LiveData and keeps the activity's cart badge in step with
 * CartViewModel. EventBus registration spans onViewCreated to onDestroyView, and each scroll step
 * posts the accumulated offset as a ScrollEvent. The pull-to-refresh view belongs to the parent
 * fragment; this page only finishes its refresh when data arrives.
 */
package com.oblafen.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.oblafen.event.RefreshEvent;
import com.oblafen.event.ScrollEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.cart.NowCartFragment;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.BadgeView;

import de.greenrobot.event.EventBus;

public class HomeChildFragment extends BaseLazyFragment<HomeViewModel> {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    HomeChildListAdapter listAdapter;
    RecyclerView.OnScrollListener scrollListener;
    View cartFab;
    BadgeView cartBadge;
    private ImageView locationIcon;
    ScrollEvent scrollEvent = new ScrollEvent();
    /**
     * Running scroll offsets since the last reset, clamped so they never drop below zero.
     */
    public int totalDy = 0;
    public int totalDx = 0;
    protected CartViewModel cartViewModel;

    @Override
    public void error(@Nullable String message) {
        super.error(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requested under the same key that HomeFragment uses for its HomeViewModel.
        initViewModel(HomeViewModel.class, HomeViewModel.class.getName(), false);
        cartViewModel = CartViewModel.obtainForFragment(this);
        // Registered in onViewCreated and unregistered in onDestroyView, so a fragment whose view
        // is recreated without a new attach registers again.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each RefreshEvent while this fragment is
     * registered.
     */
    public void onEventMainThread(RefreshEvent event) {
        updateCartCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both the list and the location image fill the parent; the homepage observer keeps
        // exactly one of them visible.
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = new RecyclerView(getContext());
        locationIcon = new ImageView(getContext());
        locationIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        locationIcon.setImageResource(R.mipmap.icon_locat_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        locationIcon.setVisibility(View.GONE);
        layout.addView(recyclerView);
        layout.addView(locationIcon);
        return layout;
    }

    private void updateCartCount() {
        // Shows 0 when no cart view model exists. The adapter refresh lets rows bound with the
        // cart view model redraw.
        int count = cartViewModel == null ? 0 : cartViewModel.getCartCount();
        if (cartBadge != null) cartBadge.setText("" + count);
        if (listAdapter != null) listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Requires a parent fragment whose view holds refreshLayout, as HomeFragment's layout
        // does.
        refreshLayout = getParentFragment().getView().findViewById(R.id.refreshLayout);
        listAdapter = new HomeChildListAdapter();
        recyclerView.setAdapter(listAdapter);
        // Each observer is removed before being added, so a recreated view, which observes again
        // with the same owner, does not get duplicate callbacks.
        cartViewModel.getCartErrorLiveData().removeObservers(this);
        cartViewModel.getCartErrorLiveData().observe(this, error -> {
            setProgressVisible(false);
            updateCartCount();
            // The message is shown only while the fragment is visible; progress is hidden in both
            // cases.
            if (isVisible()) error(error.message);
            else setProgressVisible(false);
        });
        cartViewModel.getCartLiveData().removeObservers(this);
        cartViewModel.getCartLiveData().observe(this, cartEntities -> {
            setProgressVisible(false);
            updateCartCount();
        });
        listAdapter.setCartViewModel(cartViewModel);
        recyclerView.setItemViewCacheSize(6);
        recyclerView.setHasFixedSize(false);

        mViewModel.getHomepageData().removeObservers(this);
        mViewModel.getHomepageData().observe(this, indexEntity -> {
            setHasLoaded(true);
            listAdapter.setEmptyView(R.layout.item_net_error_layout, recyclerView);
            // When this check passes, the list is shown and scrolled to the top after 300 ms, with
            // totalDy reset so listeners see offset 0. Otherwise the location image replaces the
            // list.
            if (UserModel.getInstance().getLocationManager()) {
                refreshLayout.postDelayed(() -> {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    totalDy = 0;
                }, 300);
                recyclerView.setVisibility(View.VISIBLE);
                locationIcon.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                locationIcon.setVisibility(View.VISIBLE);
            }
            listAdapter.setIndexData(indexEntity, true);
            refreshLayout.finishRefresh();
        });
        mViewModel.getRecommendData().removeObservers(this);
        mViewModel.getRecommendData().observe(this, productEntities -> {
            listAdapter.setRecommendProducts(productEntities);
            setHasLoaded(true);
            setProgressVisible(false);
            refreshLayout.finishRefresh();
        });
        // The badge and the cart button are looked up in the hosting activity's layout, not in
        // this fragment's view.
        cartBadge = getBaseActivity().findViewById(R.id.tv_cart_count);
        cartFab = getBaseActivity().findViewById(R.id.fab_cart);
        Space s = new Space(getContext());
        // Adds 60 dp of empty footer below the last row.
        s.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp(60f)));
        listAdapter.addFooterView(s);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: a dy of 30 and then -50 gives totalDy 30, then -20, which is clamped to
                // 0. The same ScrollEvent object is reused for every post.
                totalDx += dx;
                totalDy += dy;
                totalDx = totalDx < 0 ? 0 : totalDx;
                totalDy = totalDy < 0 ? 0 : totalDy;
                scrollEvent.scrollY = totalDy;
                EventBus.getDefault().post(scrollEvent);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        ViewClicks.clicks(cartFab).subscribe(unit -> UserModel.getInstance().createLoginDialog(getActivity(), () -> {
            // Clears the depot code and opens the cart page on the cart of all depots.
            UserModel.getInstance().setDepotCode("");
            CartManager.getInstance().setSelectable(false);
            IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
        }));
        // Sets the badge once right away, before any cart data arrives.
        updateCartCount();
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public void lazyLoad() {

    }
}
