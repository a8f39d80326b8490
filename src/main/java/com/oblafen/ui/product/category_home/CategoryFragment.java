/*
 * Shows one depot's shop page: a header with the depot's name, hours, address and logo; a
 * location-based address title; a single-page ViewPager holding a CategoryChildFragment; a cart
 * total bar; and a share sheet. Arguments read in onAttach seed the depot and hours.
 * CategoryViewModel then drives the page through LiveData: a categories result rebuilds the pager
 * and calls selectCategory, product results hide the progress indicator, and a refresh calls
 * saveFilters and then lazyLoad. Cart data and cart errors from CartViewModel both go through
 * refreshCart, which updates the total, the count and the buy button. A FilterListDetailsFragment
 * found in the activity is shown or hidden as this fragment's visibility changes.
 */
package com.oblafen.ui.product.category_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.ShareOption;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.NowCartFragment;
import com.oblafen.ui.cart.navigation.CartNavigator;
import com.oblafen.ui.product.category.shop.FilterListDetailsFragment;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.LocationHelper;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.widget.BadgeView;

import java.util.List;

public class CategoryFragment extends BaseLazyFragment<CategoryViewModel> {
    private ConstraintLayout shopInfoLayout;
    private TextView shopNameView;
    private TextView shopDateView;
    private TextView shopAddressView;
    private ImageView logoView;
    private ImageView aptitudesView;

    /**
     * Assigned only from the arguments, so the depot code passed to the child page always comes
     * from there, even after the view model posts a newer depot for the header.
     */
    private DepotEntity depot;
    private String beginBusiness = "";
    private String endBusiness = "";
    /**
     * May be null because it is read without a default; when non-empty it is forwarded to the
     * child page, hides the share button and is passed to selectCategory.
     */
    private String historyUrl = "";

    private TextView addressView;
    private LocationHelper locationHelper;
    private TextView totalView;

    // 底部结算
    private TextView buyButton;
    private ImageView shareButton;
    private BadgeView cartCountView;

    @NonNull
    protected List<String> tabTitles;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentAdapter pagerAdapter;
    /**
     * Kept so the listener from an earlier categories result can be removed before a new one is
     * added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private CartViewModel cartViewModel;
    private AppBarLayout appBar;
    private ImageView cartFab;
    private EditText searchEdit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is obtained here because setDepot below needs it before any view exists.
        mViewModel = CategoryViewModel.obtain(this);
        observeErrorLiveData(mViewModel);

        cartViewModel = CartViewModel.obtainForFragment(this);
        if (getArguments() != null) {
            depot = getArguments().getParcelable("KEY_DATA");

            // These strings feed the hours line in showDepot; a missing key yields the empty
            // default.
            beginBusiness = getArguments().getString("KEY_VALUE", "");
            endBusiness = getArguments().getString("KEY_VALUE_NAME", "");

            historyUrl = getArguments().getString("KEY_HIS_URL");
            mViewModel.setDepot(depot);
        }
        locationHelper = new LocationHelper(context);
    }

    /**
     * The filter fragment lives in the activity's fragment manager, not this fragment's child
     * manager, so it must be shown and hidden here; getFilterFragment returns null without an
     * activity, which skips both branches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getFilterFragment() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().show(getFilterFragment()).commitNowAllowingStateLoss();
        } else if (getFilterFragment() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(getFilterFragment()).commitNowAllowingStateLoss();
        }
    }

    /**
     * Looks the fragment up by its simple class name as tag and returns null when nothing is found
     * under that tag or the result has another type.
     */
    public FilterListDetailsFragment getFilterFragment() {
        if (getActivity() == null) return null;
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FilterListDetailsFragment.class.getSimpleName());
        return fragment != null && fragment instanceof FilterListDetailsFragment ? (FilterListDetailsFragment) fragment : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_layout, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = findViewById(R.id.appbar);
        totalView = findViewById(R.id.tv_total);
        buyButton = findViewById(R.id.btn_buy);
        shareButton = findViewById(R.id.iv_share);
        logoView = findViewById(R.id.iamge_logo);
        aptitudesView = findViewById(R.id.aptitudes_attestation_iamgeView);
        shopInfoLayout = findViewById(R.id.cl_shop_info);
        shopNameView = findViewById(R.id.tv_shop_name);
        shopDateView = findViewById(R.id.tv_shop_date);
        shopAddressView = findViewById(R.id.tv_shop_address);
        requestLocation();
        // Checkout starts only inside createLoginDialog's callback.
        if (buyButton != null) {
            ViewClicks.clicks(buyButton).subscribe(o -> {
                UserModel.getInstance().createLoginDialog(getContext(), () -> {
                    // 跳到购物车
                    CartNavigator.startCheckout(getActivity());
                });
            });
        }
        cartFab = findViewById(R.id.fab_cart);
        if (cartFab != null) {
            ViewClicks.clicks(cartFab).subscribe(s -> {
                UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                    // 记录来源后进入购物车
                    CartManager.getInstance().setSelectable(CategoryChildAdapter.fromUrl);
                    IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
                });
            });
        }
        cartCountView = findViewById(R.id.tv_cart_count);
        mToolbar.setNavigationOnClickListener(v -> (getBaseActivity()).onBackPressed());
        getBaseActivity().getWindow().setBackgroundDrawableResource(R.color.white);

        addressView = findViewById(R.id.tv_address);

        // The share data arrives later through the getShareLiveData observer, which opens the
        // sheet.
        shareButton.setOnClickListener(v -> {
            mViewModel.loadShareInfo();
        });
        ViewClicks.clicks(aptitudesView).subscribe(o -> {
            IntentBuilder.create().startFragment(getActivity(), CategoryAptitudesFragment.class);
        });
        // The header is drawn first from the argument depot and hours; the observer below redraws
        // it with the view model's depot.
        showDepot(depot);

        searchEdit = findViewById(R.id.edit_search);
        searchEdit.setOnClickListener(v -> {
            SearchActivity.start(getContext());
        });
        // The hours are copied before showDepot because showDepot reads the fields; a null entity
        // hides the header and keeps the old hours.
        mViewModel.getDepotLiveData().observe(this, depotEntity -> {
            if (depotEntity != null) {
                beginBusiness = depotEntity.beginBusinessString;
                endBusiness = depotEntity.endBusinessString;
            }
            showDepot(depotEntity);
        });
        viewPager = findViewById(R.id.viewpager);
        mViewModel.getTitleLiveData().observe(this, s -> {
            addressView.setText(s);
        });
        // The posted list is not read here and only triggers the rebuild; each result makes a
        // fresh adapter with exactly one child page and one empty title.
        mViewModel.getCategoriesLiveData().observe(this, categoriesEntities -> {
            setHasLoaded(true);
            fragments = CollectionUtils.newArrayList();
            tabTitles = CollectionUtils.newArrayList();
            CategoryChildFragment childFragment = new CategoryChildFragment();
            Bundle bundle = new Bundle();
            // Passes an empty string when no depot came in the arguments.
            bundle.putString("KEY_VALUE", depot == null ? "" : depot.depotCode);
            if (historyUrl != null && !TextUtils.isEmpty(historyUrl)) {
                bundle.putString("KEY_HIS_URL", historyUrl);
                shareButton.setVisibility(View.GONE);
            }
            childFragment.setArguments(bundle);
            tabTitles.add("");
            if (appBar != null) childFragment.setAppBarLayout(appBar);
            fragments.add(childFragment);
            pagerAdapter = new FragmentAdapter(this.getChildFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(fragments.size());

            // ViewPager clamps out-of-range indexes, so with a single page any "index" extra ends
            // on page 0.
            int index = getBaseActivity().getIntent().getIntExtra("index", 0);
            viewPager.setCurrentItem(index, false);
            // The previous listener is replaced on each category result, so a page change calls
            // selectCategory once.
            if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    LogUtils.printLog("------------onPageSelected:" + position);
                    mViewModel.selectCategory(historyUrl);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // The listener is attached after setCurrentItem, so the initial selection is requested
            // here explicitly.
            mViewModel.selectCategory(historyUrl);
        });
        mViewModel.getProductsLiveData().observe(this, entities -> {
            // Hiding the spinner waits 400 ms so a fast first page or later page does not flash it.
            viewPager.postDelayed(() -> {
                setProgressVisible(false);
            }, 400L);
        });

        mViewModel.getMoreProductsLiveData().observe(this, entities -> {
            viewPager.postDelayed(() -> {
                setProgressVisible(false);
            }, 400L);
        });
        // The refresh path shows progress itself and then reloads products through lazyLoad.
        mViewModel.getRefreshLiveData().observe(this, s -> {
            if (mViewModel != null) {
                // The current filter selection is saved under the current category id before
                // lazyLoad reloads products, so loadProducts sends it again.
                mViewModel.saveFilters();
            }
            setProgressVisible(true);
            lazyLoad();
        });

        // The load starts before the observers are attached; LiveData delivers its latest value to
        // an observer when it becomes active, so an early result is not lost.
        cartViewModel.loadCart();
        // 更新购物车数据
        cartViewModel.getCartLiveData().observe(this, cartEntity -> {
            setProgressVisible(false);
            refreshCart();
        });
        // 获取购物车失败
        cartViewModel.getErrorLiveData().observe(this, restErrorInfo -> {
            refreshCart();
            if (isVisible()) {
                error(restErrorInfo.message);
            } else {
                setProgressVisible(false);
            }
        });

        // Progress is hidden even when no share data came back.
        mViewModel.getShareLiveData().observe(this, shareEntity -> {
            setProgressVisible(false);
            if (shareEntity == null) {
                return;
            }
            // The helper is configured before the sheet opens, so whichever option is tapped
            // shares these values.
            mViewModel.getShareHelper()
                    .shareTitle(shareEntity.name)
                    .url(shareEntity.url)
                    .imageUrl(OssImageHelper.getOssImageUri(shareEntity.logo))
                    .message(shareEntity.desc);

            // The grid has 4 columns.
            BottomSheetDialogs.showGridDialog(getActivity(), 4, (adapter, view1, position) -> {
                ShareOption shareOption = (ShareOption) adapter.getItem(position);
                int drawableId = shareOption.iconRes;
                // Options are matched by their icon resource; a tap on any other icon does
                // nothing.
                if (drawableId == R.drawable.ic_wechat_friend) {
                    // 分享给微信好友
                    mViewModel.getShareHelper().shareWeiXin();
                } else if (drawableId == R.drawable.ic_wechat_circle) {
                    // 分享到微信朋友圈
                    mViewModel.getShareHelper().shareWeiXinTimeLine();
                } else if (drawableId == R.drawable.ic_qq) {
                    // 分享到QQ好友
                    mViewModel.getShareHelper().shareQQ();
                } else if (drawableId == R.drawable.ic_qq_zone) {
                    // 分享到QQ空间
                    mViewModel.getShareHelper().shareQQzone();
                }
            });

        });

        // Marked loaded at the end of view creation as well as on each categories result.
        setHasLoaded(true);
    }

    /**
     * Example: hours "08:00" and "22:00" give "营业时间：08:00-22:00"; empty hours give "营业时间：-". The
     * logo is loaded only when its view exists.
     */
    private void showDepot(DepotEntity depotEntity) {
        if (depotEntity != null) {
            shopInfoLayout.setVisibility(View.VISIBLE);
            shopNameView.setText(depotEntity.name);
            shopDateView.setText("营业时间：" + beginBusiness + "-" + endBusiness);
            shopAddressView.setText("门店地址：" + depotEntity.address);
            if (logoView != null)
                Glide.with(logoView).load(OssImageHelper.getOssImageUri(depotEntity.logo))
                        .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder))
                        .into(logoView);
        } else {
            shopInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取地址
     */
    private void requestLocation() {
        setProgressVisible(true);
        locationHelper.requestLocation(location -> {
            if (location != null) {
                mViewModel.getTitleLiveData().postValue(location.getAddress().street);
            }
            setProgressVisible(false);
        });
    }

    /**
     * 刷新购物车
     */
    private void refreshCart() {
        if (cartViewModel == null) {
            return;
        }
        if (totalView != null) {
            totalView.setText(PriceFormatter.format(cartViewModel.getCartTotal()));
        }
        int cartCount = cartViewModel.getCartCount();
        if (cartCountView != null) {
            cartCountView.setText(cartCount + "");
        }
        if (buyButton != null) {
            buyButton.setEnabled(cartCount > 0);
        }
    }

    @Override
    public void lazyLoad() {
        setProgressVisible(true);
        mViewModel.loadProducts();
    }
}
