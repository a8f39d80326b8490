/*
 * Shows one store's products for the current search, with sort and category filters, a cart
 * summary bar, and a fallback view of hot and history keys when a result is empty. Coupon mode is
 * decided each time by getCouponId, which reads the view model's depot id. With an id, the page is
 * set to -2, load-more only stops its indicators, and the cart comes from loadCart. Without one,
 * paging starts at 0 and loadAllCart is used. Filter clicks, keyword changes, category picks and
 * RefreshEvent all end in loadStoreProducts. Its full result replaces the list, while further
 * pages are appended. Cart LiveData updates redraw the rows and the summary bar.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.event.HideCategoryEvent;
import com.oblafen.event.RefreshEvent;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.NowCartFragment;
import com.oblafen.ui.cart.navigation.CartNavigator;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.BadgeView;
import com.oblafen.widget.refresh.RefreshHelper;

/**
 * 搜索结果列表界面
 */

public class SearchListFragment extends BaseLiveDataFragment<SearchViewModel> {
    private RefreshHelper refreshHelper;
    private TextView totalText;
    private TextView buyButton;
    private BadgeView cartBadge;
    private ImageView cartIcon;
    /**
     * Visible only in coupon mode, where it shows the city id and channel from the view model.
     */
    private View couponView;
    private CartViewModel cartViewModel;
    private ProductAdapter productAdapter;
    private SearchOverlayAdapter overlayAdapter;
    /**
     * Fixed during onViewCreated and copied into the product adapter, so a later change to the
     * depot id does not reach the adapter.
     */
    private boolean hasCoupon = false;
    /**
     * Holds the category dropdown. The category filter toggles it, and it is hidden after every
     * product result, category pick and HideCategoryEvent.
     */
    private LinearLayout categoryLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = SearchViewModel.ofFragment(this);
        this.observeErrorLiveData(mViewModel);
        // Obtained here so that it exists before onViewCreated passes it to the adapter and
        // observes it.
        cartViewModel = CartViewModel.obtainForFragment(this);
        // Registration for RefreshEvent and HideCategoryEvent happens in onViewCreated and
        // unregistration in onDestroyView, so each view creation is paired with its destruction.
    }

    /**
     * A non-empty depot id means coupon mode. Every branch below that picks page -2 or 0 calls
     * this again, so it follows the current depot id.
     */
    public String getCouponId() {
        return mViewModel.getDepotId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_list_layout, container, false);
        totalText = (TextView) contentView.findViewById(R.id.tv_total);
        buyButton = (TextView) contentView.findViewById(R.id.btn_buy);
        if (buyButton != null) {
            // Starts checkout. updateCartInfo enables this button only while the cart count is
            // above zero.
            ViewClicks.clicks((View) buyButton).subscribe(v -> {
                CartNavigator.startCheckout(getActivity());
            });
        }
        cartIcon = (ImageView) contentView.findViewById(R.id.fab_cart);
        if (cartIcon != null) {
            ViewClicks.clicks(cartIcon).subscribe(v -> {
                // Inside the login dialog callback, cart items are made selectable only in coupon
                // mode, and then the cart screen opens.
                UserModel.getInstance().createLoginDialog(getActivity(), () -> {
                    if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                        CartManager.getInstance().setSelectable(true);
                    } else {
                        CartManager.getInstance().setSelectable(false);
                    }
                    IntentBuilder.create().startFragment(getActivity(), NowCartFragment.class);
                });

            });
        }
        // The badge, total and buy button stay as found until updateCartInfo runs on the first
        // cart result.
        cartBadge = (BadgeView) contentView.findViewById(R.id.tv_cart_count);
        return contentView;
    }



    private FilterViewHolder categoryFilter;
    private ViewGroup filterLayout;
    private LinearLayoutGoodsCategoryr goodsCategoryHolder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once registered, the two onEventMainThread methods below receive RefreshEvent and
        // HideCategoryEvent on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        view.setBackgroundColor(0xffffffff);
        filterLayout = (ViewGroup) findViewById(R.id.layout_filter);
        couponView = view.findViewById(R.id.ll_coupon);
        categoryLayout = (LinearLayout) view.findViewById(R.id.linearLayout_goods_category);

        // Coupon mode shows the coupon bar, records the id in UserModel and starts at page -2.
        // Otherwise the stored coupon id is cleared so that one from an earlier search does not
        // linger.
        if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
            couponView.setVisibility(View.VISIBLE);
            TextView rv_name = (TextView) findViewById(R.id.rv_coupon_name);
            rv_name.setText(mViewModel.getCityId());
            TextView tv_balance = (TextView) findViewById(R.id.tv_coupon_conten);
            tv_balance.setText(mViewModel.getChannel());
            hasCoupon = true;
            UserModel.getInstance().setCouponId(getCouponId());
            mViewModel.setPage(-2);
        } else {
            mViewModel.setPage(0);
            hasCoupon = false;
            UserModel.getInstance().setCouponId(null);
            couponView.setVisibility(View.GONE);
        }
        // 初始化刷新控件
        refreshHelper = new RefreshHelper();
        refreshHelper.setAutoRefresh(false);
        refreshHelper.bindView(view);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);
        // 设置RecyclerView
        productAdapter = new SearchProductListAdapter(R.layout.item_product_item_layout, cartViewModel, hasCoupon);
        refreshHelper.setAdapter(productAdapter);
        // A 10dp bottom padding with clipToPadding off lets the last row scroll up past the
        // padding instead of being cut off at it.
        refreshHelper.getRecyclerView().setPadding(0, 0, 0, DensityUtil.dp2px(10.0f));
        refreshHelper.getRecyclerView().setClipToPadding(false);
        refreshHelper.getRecyclerView().setClipChildren(false);
        refreshHelper.setShowDivider(true);

        // 过滤器处理
        goodsCategoryHolder = LinearLayoutGoodsCategoryr.createViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_three_layout, null));
        goodsCategoryHolder.setCategoriesAdpater(getBaseActivity());
        categoryFilter = FilterViewHolder.createViewHolder(view.getContext(), R.string.text_category_all_select, false, false);
        // Only GONE counts as closed, so a tap on a VISIBLE or INVISIBLE dropdown sets it to GONE.
        categoryFilter.itemView.setOnClickListener(v -> {
            if (View.GONE == categoryLayout.getVisibility()) {
                categoryLayout.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        });


        filterLayout.addView(categoryFilter.itemView);
        categoryLayout.addView(goodsCategoryHolder.itemView);

        // The sale and price filters exclude each other. Clicking one resets the other to default,
        // flips its own direction, sets the sort type, resets the page for the current mode and
        // reloads.
        FilterViewHolder saleFilter = FilterViewHolder.createViewHolder(view.getContext(), R.string.text_sort_sale, true, false);
        filterLayout.addView(saleFilter.itemView);
        FilterViewHolder priceFilter = FilterViewHolder.createViewHolder(view.getContext(), R.string.text_sort_price, true, false);
        filterLayout.addView(priceFilter.itemView);

        saleFilter.itemView.setOnClickListener(v -> {
            priceFilter.setDefault();
            saleFilter.downSorts();
            // After the flip, isAsc() true sends SALES_VOLUME_DESC and false sends
            // SALES_VOLUME_ASC.
            mViewModel.setSortType(saleFilter.isAsc() ? "SALES_VOLUME_DESC" : "SALES_VOLUME_ASC");
            if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                mViewModel.setPage(-2);
            } else {
                mViewModel.setPage(0);
            }
            refreshData();
        });
        priceFilter.itemView.setOnClickListener(v -> {
            saleFilter.setDefault();
            priceFilter.downSort();
            // Here isAsc() true sends SALE_PRICE_ASC and false sends SALE_PRICE_DESC.
            mViewModel.setSortType(priceFilter.isAsc() ? "SALE_PRICE_ASC" : "SALE_PRICE_DESC");
            if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                mViewModel.setPage(-2);
            } else {
                mViewModel.setPage(0);
            }
            refreshData();
        });

        // 遮罩
        overlayAdapter = new SearchOverlayAdapter(mViewModel, refreshHelper.getRecyclerView(), this, true);
        refreshHelper.setOnRefreshListener(refreshLayout -> {
            if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                mViewModel.setPage(-2);
            } else {
                mViewModel.setPage(0);
            }
            mViewModel.loadStoreProducts();

        });
        // In coupon mode no further page is requested, so both indicators are stopped here to keep
        // the footer spinner from running on.
        refreshHelper.setOnLoadMoreListener(refreshLayout -> {
            if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                refreshHelper.finishLoadMore();
                refreshHelper.finishRefresh();
            } else {
                mViewModel.loadMoreStoreProducts();
            }
        });

        // A category pick closes the dropdown, sets the keyword to the category id and the
        // category level, and reloads at the page currently set.
        goodsCategoryHolder.getChildrenData().observe(this, data -> {
            categoryLayout.setVisibility(View.GONE);
            mViewModel.setKeyword(data.id);
            mViewModel.setCategory(data.categoryLV);
            refreshData();
        });

        // Keeps the category filter's title in step with the chosen category type.
        goodsCategoryHolder.getChildrenDataType().observe(this, data -> {
            categoryFilter.title.setText(data.name);
        });
        // Appends a further page. The dropdown is hidden as it is for a full result.
        mViewModel.getMoreStoreProductsLive().observe(this, products -> {
            setProgressVisible(false);
            refreshHelper.finishLoadMore();
            refreshHelper.finishRefresh();
            categoryLayout.setVisibility(View.GONE);
            productAdapter.addData(products);
        });
        // A null or empty result swaps in the overlay adapter of hot and history keys. The next
        // non-empty result swaps the product adapter back, which is checked by the type of the
        // installed adapter. setNewData always targets productAdapter, so it holds the latest
        // result even while the overlay is shown.
        mViewModel.getStoreProductsLive().observe(this, products -> {
            setProgressVisible(false);
            refreshHelper.finishLoadMore();
            refreshHelper.finishRefresh();
            if (products == null || products.size() == 0) {
                refreshHelper.setAdapter(overlayAdapter);
            } else {
                if (refreshHelper.getRecyclerView().getAdapter() instanceof SearchOverlayAdapter) {
                    refreshHelper.setAdapter(productAdapter);
                }
            }
            categoryLayout.setVisibility(View.GONE);
            productAdapter.setNewData(products);

        });
        mViewModel.getCategoriesLive().observe(this, categories -> {
            goodsCategoryHolder.setList(categories);
        });
        // The keyword goes to setBrandId, the page resets for the current mode, and the products
        // reload.
        mViewModel.getKeywordLive().observe(this, s -> {
            mViewModel.setBrandId(s);
            if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
                mViewModel.setPage(-2);
            } else {
                mViewModel.setPage(0);
            }
            refreshData();
        });
        //刷新购物车
        cartViewModel.getCartLiveData().observe(this, cartEntity -> {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            setProgressVisible(false);
            updateCartInfo();
        });
        //刷新购物车失败
        cartViewModel.getErrorLiveData().observe(this, restErrorInfo -> {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            updateCartInfo();
            setProgressVisible(false);
            if (restErrorInfo != null && isVisible()) {
                super.error(restErrorInfo.message);
            }
        });
        // Coupon mode loads its cart and the products at once. Otherwise only the full cart loads
        // here, and products wait for the keyword LiveData or a pull.
        if (getCouponId() != null && !TextUtils.isEmpty(getCouponId())) {
            cartViewModel.loadCart();
            refreshData();
        } else {
            cartViewModel.loadAllCart();
        }
        // Categories always load; the result fills the dropdown through the categories observer.
        mViewModel.loadCategories();
    }

    /**
     * For example, a cart count of 0 sets the badge to "0" and disables the buy button. The total
     * shows whatever PriceFormatter makes of getCartTotal().
     */
    private void updateCartInfo() {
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

    /**
     * The overlay raised here is hidden by the store products observers or by a cart update.
     */
    private void refreshData() {
        setProgressVisible(true);
        mViewModel.loadStoreProducts();
    }


    /**
     * Uses refreshHelper without a null check, so it relies on onViewCreated having run.
     */
    @Override
    public void error(String message) {
        refreshHelper.finishRefresh();

        refreshHelper.finishLoadMore();
    }

    /**
     * Reloads with the current page, sort, keyword and category.
     */
    public void onEventMainThread(RefreshEvent event) {
        refreshData();
    }

    public void onEventMainThread(HideCategoryEvent oneEvent) {
        categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps event callbacks from reaching views that no longer exist.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }


    /**
     * 产品列表
     */
    class SearchProductListAdapter extends ProductAdapter {
        /**
         * The coupon flag and cart model are passed to every holder when it binds.
         */
        private boolean hasCoupon;
        private CartViewModel cartModel;

        @Override
        protected void convert(ProductItemViewHolder helper, ProductEntity item) {
            bindProduct((ProductItemViewHolder)helper, (ProductEntity) item);

        }
        public SearchProductListAdapter(int resId, CartViewModel cartModel, boolean hasCoupon) {
            super(resId);
            this.cartModel = cartModel;
            this.hasCoupon = hasCoupon;
        }

        @Override
        protected void bindProduct(ProductItemViewHolder holder, ProductEntity entity) {
            super.bindProduct(holder, entity);
            // The base binding runs first, and then the list values that need the cart model, the
            // host activity and the coupon flag.
            holder.bindProductListData(entity, cartModel,holder.getActivity(),hasCoupon);
        }
    }
}
