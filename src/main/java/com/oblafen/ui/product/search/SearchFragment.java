/*
 * Shows search results as a paged list of depots, each row holding that depot's matching products
 * in a nested list. The view model is obtained in onAttach, and onCreateView observes three of its
 * LiveData streams. A keyword change resets the page to 0 and reloads. A full depot list replaces
 * the rows, and a further page is appended. Pull-to-refresh and load-more call loadDepotProducts
 * and loadMoreDepotProducts, whose results come back through those same streams. Tapping a depot
 * row opens its category details through the login dialog, while its "see more" view stacks a
 * SearchListFragment on top and asks the view model for that store's products.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.util.PromotionTagBinder;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.List;

/**
 * 搜索Frament
 */

public class SearchFragment extends BaseLiveDataFragment<SearchViewModel> {
    /**
     * Assigned only in onCreateView, so error() checks it for null before stopping the indicators.
     */
    private RefreshHelper refreshHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must be set here, before onCreateView registers observers on its LiveData.
        mViewModel = SearchViewModel.ofFragment(this);
        this.observeErrorLiveData(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.recyclerview, container, false);
        // 初始化刷新控件
        refreshHelper = new RefreshHelper();
        // With auto refresh off, the first load comes from the keyword observer below or from a
        // user pull.
        refreshHelper.setAutoRefresh(false);
        refreshHelper.bindView(contentView);
        refreshHelper.setLoadMoreEnabled(true);
        refreshHelper.setRefreshEnabled(true);
        SearchDepotAdapter depotAdapter = new SearchDepotAdapter();
        // The adapter shows this empty view when the depot list it holds is empty.
        depotAdapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.empty_data_layout, null));
        refreshHelper.setAdapter(depotAdapter);
        // The observers are owned by the fragment, which outlives its view. Removing them first
        // keeps a re-created view from adding duplicate callbacks that would reload or append each
        // result more than once.
        mViewModel.getKeywordLive().removeObservers(this);
        mViewModel.getDepotsLive().removeObservers(this);
        mViewModel.getMoreDepotsLive().removeObservers(this);
        // The keyword is handed to setBrandId, and the page goes back to 0 so the reload starts at
        // the first page.
        mViewModel.getKeywordLive().observe(this, s -> {
            mViewModel.setBrandId(s);
            mViewModel.setPage(0);
            refreshData();
        });
        // A full result replaces all rows and hides both the progress overlay raised by
        // refreshData and the refresh indicator.
        mViewModel.getDepotsLive().observe(this, depot -> {
            setProgressVisible(false);
            refreshHelper.finishRefresh();
            depotAdapter.setNewData(depot);
        });
        // A further page is appended, and only the load-more indicator needs stopping.
        mViewModel.getMoreDepotsLive().observe(this, depot -> {
            refreshHelper.finishLoadMore();
            depotAdapter.addData(depot);
        });
        refreshHelper.setOnRefreshListener(refreshLayout -> {
            // Resets to the first page but skips refreshData's progress overlay, since the refresh
            // layout shows its own indicator.
            mViewModel.setPage(0);
            mViewModel.loadDepotProducts();
        });
        refreshHelper.setOnLoadMoreListener(refreshLayout -> mViewModel.loadMoreDepotProducts());
        return contentView;
    }

    /**
     * The overlay shown here is hidden again by the depots observer when the result arrives.
     */
    private void refreshData() {
        setProgressVisible(true);
        mViewModel.loadDepotProducts();
    }


    /**
     * Replaces the base handling, so a failed load only stops both indicators and the message is
     * not displayed.
     */
    @Override
    public void error(String message) {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
        }
    }





    /**
     * Binds one DepotEntity per row. As an inner class it reaches the fragment's getContext,
     * getActivity, mViewModel and setProgressVisible.
     */
    class SearchDepotAdapter extends BaseQuickAdapter<DepotEntity, com.oblafen.base.BaseViewHolder> {

        public SearchDepotAdapter() {
            super(R.layout.fragment_search_layout);
        }

        @Override
        protected void convert(com.oblafen.base.BaseViewHolder helper, DepotEntity item) {
            bindDepotItem(helper, item);
        }

        /**
         * Rows are recycled, so every visibility set in one branch must be set back in the other;
         * the "see more" view is shown for a depot with products and hidden again when a
         * recycled row has none.
         */
        protected void bindDepotItem(com.oblafen.base.BaseViewHolder holder, DepotEntity entity) {
            LinearLayout noShopLayout = (LinearLayout) holder.getView(R.id.iocin_wu);
            LinearLayout lin = (LinearLayout) holder.getView(R.id.ll_content);
            RecyclerView products =  holder.getView(R.id.list);
            TextView seeMore = (TextView) holder.getView(R.id.see_more_tv);
            // Every bind sets a fresh layout manager and, when there are products, a fresh
            // adapter, so a recycled row never keeps the previous depot's list.
            products.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // When entity is non-null, productItems must be non-null too, because size() is called
            // on it without a check.
            if (entity != null && entity.productItems.size() > 0) {
                SearchProductAdapter mAdapter = new SearchProductAdapter(R.layout.item_product_item_layout, entity.productItems);
                products.setAdapter(mAdapter);
                products.setVisibility(View.VISIBLE);
                seeMore.setVisibility(View.VISIBLE);
            } else {
                products.setVisibility(View.GONE);
                seeMore.setVisibility(View.GONE);
            }
            // A depot with an empty or null depotCode gets the placeholder layout and an
            // unclickable row; only coded depots show details and wire clicks.
            if (entity != null && !TextUtils.isEmpty(entity.depotCode)) {
                noShopLayout.setVisibility(View.GONE);
                lin.setVisibility(View.VISIBLE);
                holder.setTextView(R.id.tv_shop_address, entity.name == null ? "" : entity.name);
                // A null address leaves the text empty instead of showing the label prefix alone.
                holder.setTextView(R.id.tv_addess, entity.address == null ? "" : "地址：" + entity.address);

                // Distance is worked out again on each bind from the user's stored location and
                // written back onto the entity before it is shown after the "约" prefix.
                double lat=UserModel.getInstance().getLat();
                double lon=UserModel.getInstance().getLon();
                entity.distance = DensityUtil.getDistance(entity.depotLatitude, entity.depotLongitude, lat, lon);
                holder.setTextView(R.id.tv_distance, "约" + entity.distance);
                ImageView imageView = (ImageView) holder.getView(R.id.icon_address);
                TextView tv_type = (TextView) holder.getView(R.id.tv_time);
                if (imageView != null) {
                    Glide.with(imageView).load(OssImageHelper.getOssImageUri(entity.logo)).apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(imageView);
                }
                // These are color resource ids. Each one is passed as both color arguments of
                // bindTag.
                int colorCC52CC = R.color.color_cc52cc;
                int color00CC55 = R.color.color_00cc55;
                int colorFF5858 = R.color.color_ff5858;
                int color58BEFF = R.color.color_58beff;
                // Each known register type picks one color. The fruit and fresh-food types share
                // color_00cc55, restaurant and pork share color_ff5858, frozen uses color_58beff,
                // and the supermarket type plus any unmatched value, including null, fall back to
                // color_cc52cc.
                if ("水果专营店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, color00CC55, color00CC55, entity.vendorRegisterTypeStr);
                } else if ("生鲜综合店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, color00CC55, color00CC55, entity.vendorRegisterTypeStr);
                } else if ("超市/便利店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, colorCC52CC, colorCC52CC, entity.vendorRegisterTypeStr);
                } else if ("餐饮商家店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, colorFF5858, colorFF5858, entity.vendorRegisterTypeStr);
                } else if ("猪肉专营店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, colorFF5858, colorFF5858, entity.vendorRegisterTypeStr);
                } else if ("冻品专营店".equals(entity.vendorRegisterTypeStr)) {
                    PromotionTagBinder.bindTag(tv_type, color58BEFF, color58BEFF, entity.vendorRegisterTypeStr);
                } else {
                    PromotionTagBinder.bindTag(tv_type, colorCC52CC, colorCC52CC, entity.vendorRegisterTypeStr);
                }
                holder.itemView.setClickable(true);
                // The navigation runs inside the callback given to createLoginDialog. Global state
                // is set before the activity starts: the static showTag flag and the depot code in
                // UserModel.
                ViewClicks.clicks(holder.itemView).subscribe(v -> {
                    if(entity!=null) {
                        UserModel.getInstance().createLoginDialog(holder.itemView.getContext(), () -> {
                            CategoryDetailsChildAdapter.showTag = true;
                            UserModel.getInstance().setDepotCode(entity.depotCode);
                            Intent intent = new Intent(holder.getActivity(), CategoryDetailsActivity.class);
                            intent.putExtra("index", 0);
                            // The business start and end strings travel under KEY_VALUE and
                            // KEY_VALUE_NAME, and the whole entity under KEY_ORDER_ID. For this
                            // putExtra call to compile, DepotEntity must be Serializable or
                            // Parcelable.
                            intent.putExtra("KEY_VALUE", entity.beginBusinessString);
                            intent.putExtra("KEY_VALUE_NAME", entity.endBusinessString);
                            intent.putExtra("KEY_ORDER_ID", entity);
                            holder.getActivity().startActivity(intent);
                        });
                    }
                });
                // The list fragment is added over frame_holder rather than replacing it, so this
                // fragment stays underneath. commitAllowingStateLoss lets the commit run even
                // after the activity's state has been saved.
                ViewClicks.clicks((View) seeMore).subscribe(v -> {
                    SearchListFragment fragment = new SearchListFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The host intent extras map as KEY_VALUE_NAME to keyword, KEY_VALUE to
                    // category level and KEY_DATA to city id. setLocation takes them in the order
                    // city, keyword, category.
                    String keyword = getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");
                    String categoryLevel = getActivity().getIntent().getStringExtra("KEY_VALUE");
                    String cityid = getActivity().getIntent().getStringExtra("KEY_DATA");
                    mViewModel.setLocation(cityid,keyword,categoryLevel);
                    // The depot code is stored before loadStoreProducts so that the load runs for
                    // this depot.
                    UserModel.getInstance().setDepotCode(entity.depotCode);
                    transaction.add(R.id.frame_holder, fragment, SearchListFragment.class.getName());
                    transaction.commitAllowingStateLoss();
                    setProgressVisible(true);
                    mViewModel.loadStoreProducts();
                });
            } else {
                // The product list and "see more" visibility were already set by the first branch;
                // this branch only switches the shop layouts.
                holder.itemView.setClickable(false);
                noShopLayout.setVisibility(View.VISIBLE);
                lin.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Adapter for the nested per-depot product list. It applies the base ProductAdapter binding
     * and then the search-list values.
     */
    class SearchProductAdapter extends ProductAdapter {

        @Override
        protected void convert(ProductItemViewHolder helper, ProductEntity item) {
            // convert only delegates to bindProduct; the casts match the declared types and change
            // nothing.
            bindProduct((ProductItemViewHolder)helper, (ProductEntity) item);

        }

        public SearchProductAdapter(int layoutResId, @Nullable List<ProductEntity> data) {
            super(layoutResId, data);
        }
        @Override
        protected void bindProduct(ProductItemViewHolder holder, ProductEntity entity) {
            // The base binding runs first so that bindSearchListData can set values on top of it.
            super.bindProduct(holder, entity);
            holder.bindSearchListData(entity);
        }

    }
}
