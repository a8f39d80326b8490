/*
 * Shows one shop's page: a header with the shop's name, hours, address and logo, a product pager
 * with one page, a cart bar and a share sheet. onAttach reads the shop and business hours from the
 * arguments and hands the shop to CategoryDetailsViewModel. onViewCreated binds the views and then
 * observes the view model's LiveData, so category, product, login, share and shop-detail results
 * arrive as callbacks that rebuild the pager, hide the progress indicator or rebind the header. A
 * separate CartViewModel supplies the cart total and count for the bottom bar. The fragment also
 * shows or hides the activity's filter fragment as its own visibility hint changes.
 */
package com.oblafen.ui.product.category.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.LocationHelper;
import com.oblafen.util.LogUtils;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.BadgeView;

import java.util.List;

public class CategoryDetailsFragment extends BaseLazyFragment<CategoryDetailsViewModel> {
    private CartViewModel cartViewModel;
    private TextView totalText;
    private TextView buyButton;
    private ImageView cartFab;
    private BadgeView cartBadge;
    private ImageView shareButton;
    private TextView addressText;
    private ImageView aptitudesImage;
    private ConstraintLayout shopInfoLayout;
    private ImageView logoImage;
    /**
     * Stays null when the argument is missing, while the view model gets an empty entity in its
     * place; bindDepot and the child-page setup both check for null.
     */
    private DepotEntity depot;
    private EditText searchEdit;
    private TextView shopNameText;
    private TextView shopDateText;
    private TextView shopAddressText;
    private AppBarLayout appBar;
    /**
     * Business hours come first from the arguments and are later replaced by the loaded shop
     * detail; bindDepot reads these two fields rather than the entity.
     */
    private String businessStartTime = "";
    private String businessEndTime = "";

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;

    @NonNull
    protected List<String> tabTitles;
    private LocationHelper locationHelper;
    /**
     * When non-empty, it is passed to the child page and the share button is hidden; it is also
     * what selectCategory receives as its level.
     */
    private String historyUrl = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before setDepot below, and onViewCreated relies on both view
        // models being created here.
        mViewModel = CategoryDetailsViewModel.obtainForFragment(this);
        observeErrorLiveData(mViewModel);
        cartViewModel = CartViewModel.obtainForFragment(this);
        if (getArguments() != null) {
            depot = getArguments().getParcelable("KEY_DATA");
            // A missing key falls back to "", so bindDepot does not show the word "null" in the
            // business-hours text.
            businessStartTime = getArguments().getString("KEY_VALUE", "");
            businessEndTime = getArguments().getString("KEY_VALUE_NAME", "");
            // This key has no default, so historyUrl can be null; the categories observer checks
            // for null before using it.
            historyUrl = getArguments().getString("KEY_HIS_URL");
            // setDepot swaps a null shop for an empty DepotEntity, so the view model always holds
            // a depot for loadProducts.
            mViewModel.setDepot(depot);
        }
        // Created here because requestLocation in onViewCreated uses it straight away.
        locationHelper = new LocationHelper(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shows the activity-level filter fragment while this page is visible to the user and
        // hides it otherwise; commitNowAllowingStateLoss applies the change at once and does not
        // throw after state is saved.
        if (isVisibleToUser) {
            if (getFilterFragment() != null) {//有光
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(getFilterFragment()).commitNowAllowingStateLoss();
            }
        } else {
            if (getFilterFragment() != null) {//没光
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(getFilterFragment()).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Looks up the filter fragment in the activity's fragment manager, using its class simple name
     * as the tag. Returns null when detached, when the tag is absent, or when the tag is held by
     * another type. Because it returns null when detached, setUserVisibleHint only reaches
     * getActivity() in a branch where an activity exists.
     */
    public FilterListDetailsFragment getFilterFragment() {
        if (getActivity() == null) {
            return null;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FilterListDetailsFragment.class.getSimpleName());
        if (fragment != null && fragment instanceof FilterListDetailsFragment) {
            return (FilterListDetailsFragment) fragment;
        }
        return null;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_details_layout, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = findViewById(R.id.appbar);
        totalText = findViewById(R.id.tv_total);
        buyButton = findViewById(R.id.btn_buy);
        shareButton = findViewById(R.id.iv_share);
        logoImage = findViewById(R.id.iamge_logo);
        aptitudesImage = findViewById(R.id.aptitudes_attestation_iamgeView);
        shopInfoLayout = findViewById(R.id.cl_shop_info);
        shopNameText = findViewById(R.id.tv_shop_name);
        shopDateText = findViewById(R.id.tv_shop_date);
        shopAddressText = findViewById(R.id.tv_shop_address);
        // Shows the progress indicator until the location callback fires.
        requestLocation();

        if (buyButton != null) {
            // Checkout is started through createLoginDialog's callback rather than directly.
            ViewClicks.clicks(buyButton).subscribe(o -> UserModel.getInstance().createLoginDialog(getContext(), () -> CartNavigator.startCheckout(getActivity())));
        }
        cartFab = findViewById(R.id.fab_cart);
        if (cartFab != null) {
            ViewClicks.clicks(cartFab).subscribe(o -> UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                // Sets the cart's selectable mode to the child adapter's tag before the cart
                // fragment opens.
                CartManager.getInstance().setSelectable(CategoryDetailsChildAdapter.showTag);
                IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
            }));
        }
        cartBadge = findViewById(R.id.tv_cart_count);

        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());
        getBaseActivity().getWindow().setBackgroundDrawableResource(R.color.white);
        addressText = findViewById(R.id.tv_address);
        shareButton.setOnClickListener(v -> mViewModel.shareDepot());
        ViewClicks.clicks(aptitudesImage).subscribe(o -> IntentBuilder.create().startFragment(getActivity(), CategoryDetailsAptitudesFragment.class));
        // The first bind uses the shop and hours from the arguments; a null shop hides the header.
        bindDepot(depot);
        //搜索框
        searchEdit = findViewById(R.id.edit_search);
        // The search field is used only as a button that opens SearchActivity.
        searchEdit.setOnClickListener(v -> SearchActivity.start(getContext()));
        // Hours are copied from the loaded detail before bindDepot, because bindDepot builds the
        // hours text from the fields and not from the entity. A null detail keeps the old hours
        // and hides the header.
        mViewModel.getDepotLiveData().observe(this, depotEntity -> {
            if (depotEntity != null) {
                businessStartTime = depotEntity.beginBusinessString;
                businessEndTime = depotEntity.endBusinessString;
            }
            bindDepot(depotEntity);
        });

        viewPager = findViewById(R.id.viewpager);
        // The street posted by requestLocation arrives here.
        mViewModel.getAddressLiveData().observe(this, s -> addressText.setText(s));
        // Each categories emission rebuilds the pager from scratch with a single child page,
        // whatever the list holds.
        mViewModel.getCategoriesLiveData().observe(this, categoriesEntities -> {
            setHasLoaded(true);
            fragments = CollectionUtils.newArrayList();
            tabTitles = CollectionUtils.newArrayList();

            CategoryDetailsChildFragment childFragment = new CategoryDetailsChildFragment();
            Bundle bundle = new Bundle();
            // The child receives the shop code, or an empty string when no shop was passed.
            bundle.putString("KEY_VALUE", depot == null ? "" : depot.depotCode);
            if (historyUrl != null && !TextUtils.isEmpty(historyUrl)) {
                bundle.putString("KEY_HIS_URL", historyUrl);
                shareButton.setVisibility(View.GONE);
            }
            childFragment.setArguments(bundle);
            // The one page gets an empty tab title.
            tabTitles.add("");
            if (appBar != null) childFragment.setAppBarLayout(appBar);
            fragments.add(childFragment);
            pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page alive; with one page the limit is 1.
            viewPager.setOffscreenPageLimit(fragments.size());
            // The start page comes from the activity intent's index extra, default 0. ViewPager
            // clamps an out-of-range index, so any value lands on page 0 here.
            int indicate = getBaseActivity().getIntent().getIntExtra("index", 0);
            viewPager.setCurrentItem(indicate, false);

            // Clearing first keeps repeated emissions from stacking listeners on the same pager.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
            });
            // The listener is added after setCurrentItem, so the initial page never reaches it;
            // the selection is therefore run once here.
            mViewModel.selectCategory(historyUrl);

        });

        mViewModel.getProductsLiveData().observe(this, products -> {
            // Progress is hidden 400 ms after results arrive, posted on the pager so it runs on
            // the UI thread.
            viewPager.postDelayed(() -> setProgressVisible(false), 400);
        });

        mViewModel.getMoreProductsLiveData().observe(this, products -> {
            viewPager.postDelayed(() -> setProgressVisible(false), 400);
        });
        // After login, the current filter selections are cached under the current category before
        // products reload, so loadProducts sends them again.
        mViewModel.getLoginLiveData().observe(this, aVoid -> {
            if (mViewModel != null) {
                mViewModel.saveFilters();
            }
            setProgressVisible(true);
            lazyLoad();
        });
        cartViewModel.loadCart();
        // Any cart update hides progress and refreshes the total, badge and buy button.
        cartViewModel.getCartLiveData().observe(this, cartEntity -> {
            setProgressVisible(false);
            refreshCartInfo();
        });

        cartViewModel.getErrorLiveData().observe(this, errorInfo -> {
            refreshCartInfo();
            // Errors are shown only while the fragment is visible; otherwise progress is just
            // hidden.
            if (isVisible()) {
                error(errorInfo.message);
            } else {
                setProgressVisible(false);
            }
        });
        mViewModel.getShareLiveData().observe(this, shareEntity -> {
            setProgressVisible(false);
            if (shareEntity != null) {
                // The returned share data overwrites the helper's title, url, image and message
                // before the sheet opens.
                mViewModel.getShareHelper()
                        .shareTitle(shareEntity.name)
                        .url(shareEntity.url)
                        .imageUrl(OssImageHelper.getOssImageUri(shareEntity.logo))
                        .message(shareEntity.desc);

                // The dialog uses 4 grid columns.
                BottomSheetDialogs.showGridDialog(getActivity(), 4, (adapter, view1, position) -> {
                    ShareOption shareOption = (ShareOption) adapter.getItem(position);
                    // The chosen option is matched by its icon resource; an icon not listed here
                    // does nothing.
                    if (shareOption.iconRes == R.drawable.ic_wechat_friend) {
                        mViewModel.getShareHelper().shareWeiXin();
                    } else if (shareOption.iconRes == R.drawable.ic_wechat_circle) {
                        mViewModel.getShareHelper().shareWeiXinTimeLine();
                    } else if (shareOption.iconRes == R.drawable.ic_qq) {
                        mViewModel.getShareHelper().shareQQ();
                    } else if (shareOption.iconRes == R.drawable.ic_qq_zone) {
                        mViewModel.getShareHelper().shareQQzone();
                    }
                });
            }
        });
        setHasLoaded(true);
    }

    /**
     * The name falls back to vendorName and the address to companyAddress. When both values of a
     * pair are empty, the previous text stays.
     */
    private void bindDepot(DepotEntity entity) {
        if (entity != null) {
            shopInfoLayout.setVisibility(View.VISIBLE);
            if (entity.name != null && !TextUtils.isEmpty(entity.name)) {
                shopNameText.setText(entity.name);
            } else if (entity.vendorName != null && !TextUtils.isEmpty(entity.vendorName)) {
                shopNameText.setText(entity.vendorName);
            }
            // Missing hours still print the separator; with both empty, the text ends in a lone
            // "-".
            shopDateText.setText("营业时间：" + businessStartTime + "-" + businessEndTime);
            if (entity.address != null && !TextUtils.isEmpty(entity.address)) {
                shopAddressText.setText("门店地址：" + entity.address);
            } else if (entity.companyAddress != null && !TextUtils.isEmpty(entity.companyAddress)) {
                shopAddressText.setText("门店地址：" + entity.companyAddress);
            }
            if (logoImage != null) {
                // The logo is scaled to fit inside its view and shows the product placeholder
                // until it loads.
                Glide.with(logoImage)
                        .load(OssImageHelper.getOssImageUri(entity.logo))
                        .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder))
                        .into(logoImage);
            }
        } else {
            shopInfoLayout.setVisibility(View.GONE);
        }
    }

    private void requestLocation() {
        setProgressVisible(true);
        locationHelper.startLocation(location -> {
            if (location != null) {
                // postValue is used because it works from any thread the callback may run on; only
                // the street part of the address is shown.
                mViewModel.getAddressLiveData().postValue(location.getAddress().street);
            }
            // Progress is hidden even when no location came back.
            setProgressVisible(false);
        });
    }

    /**
     * Reads the total and count from the cart view model. For example, count 3 shows "3" and
     * enables buy, and count 0 shows "0" and disables it.
     */
    private void refreshCartInfo() {
        if (cartViewModel != null) {
            if (totalText != null) {
                totalText.setText(PriceFormatter.formatPrice(cartViewModel.getCartTotal()));
            }
            int count = cartViewModel.getCartCount();
            if (cartBadge != null) {
                cartBadge.setText(count + "");
            }
            if (buyButton != null) {
                buyButton.setEnabled(count > 0);
            }
        }
    }

    @Override
    public void lazyLoad() {
        // Products reload through loadProducts, which returns without a request when no level is
        // set.
        setProgressVisible(true);
        mViewModel.loadProducts();
    }
}
