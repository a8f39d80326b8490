/*
 * Shows cut-price auction sessions as tabs, a header with the selected session's date range and
 * countdowns, and a paged product list. The view model's main data rebuilds the tabs and replaces
 * the whole list, while its products data appends one more page. Pull-to-refresh, switching tabs,
 * an expiring countdown and returning from a product page all go through refresh, which starts
 * again from the first page. The selected tab's id is stored in the view model as promotionId.
 * That id is used for every list request and is also handed to the detail page.
 */
package com.oblafen.ui.product.cutprice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.SeckillTabEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DateUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;
import com.oblafen.widget.CountDownView;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.List;

/**
 * 降价拍活动列表
 */
public class CutPriceListFragment extends BaseLiveDataFragment<CutPriceListViewModel> {

    /**
     * Both observers and error() call finishRefresh and finishLoadMore together because none of
     * them knows whether a pull or a load-more started the request.
     */
    private RefreshHelper refreshHelper;
    private CutPriceAdapter cutPriceAdapter;
    private TabLayout tabLayout;
    /**
     * Null until the first checked tab is bound; bindHeader replaces it each time it sees a
     * checked tab, and reload stops its countdown.
     */
    private HeadViewHolder headViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so mViewModel exists before onViewCreated registers its observers.
        initViewModel(CutPriceListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seckill_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("降价拍");
        view.setBackgroundColor(Color.WHITE);
        refreshHelper = new RefreshHelper();
        refreshHelper.setShowDivider(false);
        refreshHelper.bindView(view);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_ff4545));
        cutPriceAdapter = new CutPriceAdapter();
        refreshHelper.setAdapter(cutPriceAdapter);
        // Opens the detail page with the product id, the current promotionId as KEY_TAG and the
        // cut-price type, using request code 1 so that onActivityResult reloads the list when the
        // user comes back.
        cutPriceAdapter.setOnItemClickListener((adapter, voew, position) -> {
            ProductEntity item = (ProductEntity) cutPriceAdapter.getItem(position);
            if (item != null) {
                IntentBuilder.create(voew.getContext(), ProductDetailActivity.class)
                        .putStringExtra("KEY_ID", item.getProductId())
                        .putLongExtra("KEY_TAG", mViewModel.getPromotionId())
                        .putStringExtra("KEY_TYPE", "TYPE_CUTPRICE")
                        .startForResult(this, 1);

            }
        });
        // Full reload path: it stops every indicator, then rebuilds the tabs and replaces the
        // list; null data leaves the current tabs and items in place.
        mViewModel.getMainLiveData().observe(this, data -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            if (data != null) {
                bindTabs(tabLayout, data.promotionTabVos);
                cutPriceAdapter.setNewData(data.promotionProducts);
            }
        });
        // Paging path: the page is appended to the list. The view model sends an empty list, never
        // null, when the response has no body.
        mViewModel.getProductsLiveData().observe(this, data -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            cutPriceAdapter.addData(data);
        });
        refreshHelper.setOnRefreshListener((refreshLayout) -> {
            mViewModel.refresh();
        });
        refreshHelper.setOnLoadMoreListener((refreshLayout) -> {
            mViewModel.loadMore();
        });
    }

    @Override
    public void error(String body) {
        super.error(body);
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
    }

    // 从其他页面返回时刷新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code.
        reload();
    }

    // 停止倒计时并重新加载数据
    private void reload() {
        if (headViewHolder != null) {
            headViewHolder.mTvCountTime.stopCountDown();
        }
        setProgressVisible(true);
        mViewModel.refresh();
    }

    private void bindTabs(TabLayout tabLayout, List<SeckillTabEntity> tabs) {
        // Old tabs and listeners are removed before rebuilding. The selection listener is only
        // attached after the loop, so selecting and adding tabs here never calls reload.
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        // With no tabs the tab bar is left empty and the existing header is not touched.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        // Stays 0 when no tab is checked, and then promotionId keeps its previous value. If
        // several tabs are checked, the last one wins.
        int index = 0;
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            SeckillTabEntity item = tabs.get(i);
            tab.setText(item.name);
            tab.setTag(item);
            // Called for every tab, but bindHeader returns at once unless the tab is checked, so
            // only checked tabs rebuild the header.
            bindHeader(item);
            if (item.checkStatus) {
                tab.select();
                mViewModel.setPromotionId(item.id);
                index = i;
            }
            tabLayout.addTab(tab);
        }
        this.tabLayout.setScrollPosition(index, 0, true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a SeckillTabEntity tag are ignored; otherwise the tapped session's
                // id becomes promotionId and the list reloads from page 0.
                if (tab.getTag() == null || !(tab.getTag() instanceof SeckillTabEntity)) {
                    return;
                }
                SeckillTabEntity data = (SeckillTabEntity) tab.getTag();
                mViewModel.setPromotionId(data.id);
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Four or fewer tabs share the width (fixed mode); five or more become scrollable.
        this.tabLayout.setTabMode(this.tabLayout.getTabCount() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    private void bindHeader(SeckillTabEntity item) {
        if (item == null) {
            return;
        }
        if (!item.checkStatus) {
            return;
        }
        // The old header is removed and its countdowns stopped before a new header is
        // inflated, so a timer left on the discarded view cannot trigger reload.
        cutPriceAdapter.removeAllHeaderView();
        if (headViewHolder != null) {
            headViewHolder.mTvCountTime.stopCountDown();
        }
        if (headViewHolder != null && headViewHolder.mTvCountTimePreview != null) {
            headViewHolder.mTvCountTimePreview.stopCountDown();
        }
        headViewHolder = new HeadViewHolder(View.inflate(getContext(), R.layout.item_cutprice_list_head_normal_layout, null));
        // The header is pinned to a full-width, 75dp-high row.
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(75.0F));
        headViewHolder.itemView.setLayoutParams(lps);
        cutPriceAdapter.addHeaderView(headViewHolder.itemView);

        headViewHolder.mTextName.setVisibility(View.VISIBLE);
        // Shows the session's start and end as yyyy.MM.dd dates joined by a hyphen.
        headViewHolder.mTextName.setText(DateUtils.formatDate(item.promotionStartTime, "yyyy.MM.dd") + "-" + DateUtils.formatDate(item.promotionEndTime, "yyyy.MM.dd"));

        // The "next session" countdown is shown only while nextPromotionTimeDistance is positive
        // and reloads the list when it ends; otherwise it is hidden and stopped.
        if (item.nextPromotionTimeDistance > 0) {
            headViewHolder.mTvTimeTitle.setVisibility(View.VISIBLE);
            headViewHolder.mTvCountTime.setVisibility(View.VISIBLE);
            headViewHolder.mTvCountTime.startCountDown(TimeUtils.getCurrentTime(getContext()), item.getNextPromotionTimeDistance(), () -> {
                reload();
            });
        } else {
            headViewHolder.mTvTimeTitle.setVisibility(View.GONE);
            headViewHolder.mTvCountTime.setVisibility(View.GONE);
            headViewHolder.mTvCountTime.stopCountDown();
        }
        // The preview countdown exists only if the header layout contains tv_count_time_preview. A
        // session that has not started counts down to its start time, and one in progress counts
        // down to its end time. Any other status starts no preview countdown.
        if (headViewHolder != null && headViewHolder.mTvCountTimePreview != null) {
            if ("NOT_START".equals(item.promotionStatus)) {
                // 待开抢
                headViewHolder.mTvCountTimePreview.startCountDown(TimeUtils.getCurrentTime(getContext()), item.promotionStartTime, () -> {
                    reload();
                });
            } else if ("HAS_STARTED".equals(item.promotionStatus)) {
                // 进行中
                headViewHolder.mTvCountTimePreview.startCountDown(TimeUtils.getCurrentTime(getContext()), item.promotionEndTime, () -> {
                    // When the running session ends, promotionId is reset to 0 before the refresh,
                    // so the next request does not carry the ended session's id.
                    mViewModel.setPromotionId(0);
                    reload();
                });
            }
        }
    }

    /**
     * Binds each ProductEntity into item_cut_price_product_layout; the button text and enabled
     * state both come from productStatus.
     */
    public class CutPriceAdapter extends BaseQuickAdapter<ProductEntity, CupPriceProductViewHolder> {

        public CutPriceAdapter() {
            super(R.layout.item_cut_price_product_layout);
        }

        @Override
        protected void convert(CupPriceProductViewHolder helper, ProductEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(CupPriceProductViewHolder holder, ProductEntity item) {
            // The button is enabled only for IMMEDIATELY_BUY.
            holder.mBtnConfirm.setEnabled(isBuyable(item));
            holder.mBtnConfirm.setText(getStatusText(item));
            holder.setIcon(item.logo);

            // When a promotion tag is present, it is placed before the name, set off by spaces and
            // built with color_text_037FD3, white and an 11dp size. Otherwise the plain name is
            // shown.
            if (!TextUtils.isEmpty(item.getPromotionTag())) {
                cn.iwgang.simplifyspan.SimplifySpanBuild builder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
                builder.append(" ");
                builder.append(new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(item.getPromotionTag(), getColors(R.color.color_text_037FD3), DensityUtil.dpToPx(11.0F), Color.WHITE).showBorder(getColors(R.color.color_text_037FD3), 1.0F).setLabelBgRadius(1.0F).setPadding(4).setGravity(2));
                builder.append(" ");
                builder.append(item.productName);
                holder.mTextName.setText(builder.build());
            } else {
                holder.mTextName.setText(item.productName);
            }
            holder.mTextPrice.setText(PriceFormatter.formatYuan(item.promotionPrice));
            // The absolute value is taken so a negative cutPrice, for example -500, is formatted
            // the same as 500.
            holder.mTextPriceHis.setText(PriceFormatter.formatYuan(Math.abs(item.cutPrice)));
        }

        /**
         * Unknown or null statuses fall back to "已结束". NOT_START shows "立即拍", but isBuyable keeps
         * that button disabled.
         */
        private String getStatusText(ProductEntity item) {
            String content = "已结束";
            if ("COMPLETE".equals(item.productStatus)) {
                //商品结束
                content = "已结束";
            } else if ("IMMEDIATELY_BUY".equals(item.productStatus)) {
                content = "立即拍";
            } else if ("SELL_OUT".equals(item.productStatus)) {
                content = "已抢完";
            } else if ("NOT_START".equals(item.productStatus)) {
                content = "立即拍";
            } else if ("HAD_BUY".equals(item.productStatus)) {
                content = "已参与";
            }
            return content;
        }

        /**
         * Returns true only for IMMEDIATELY_BUY; every other value, including null, gives false.
         */
        private boolean isBuyable(ProductEntity item) {
            boolean enable = false;
            if ("COMPLETE".equals(item.productStatus)) {
                //商品结束
                enable = false;
            } else if ("IMMEDIATELY_BUY".equals(item.productStatus)) {
                enable = true;
            } else if ("SELL_OUT".equals(item.productStatus)) {
                enable = false;
            } else if ("NOT_START".equals(item.productStatus)) {
                //活动未开始
                enable = false;
            } else if ("HAD_BUY".equals(item.productStatus)) {
                //   已参与
                enable = false;
            }
            return enable;
        }
    }

    static class CupPriceProductViewHolder extends BaseViewHolder {

        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.text_name)
        TextView mTextName;
        @BindView(R.id.btn_confirm)
        TextView mBtnConfirm;
        @BindView(R.id.text_price)
        TextView mTextPrice;
        @BindView(R.id.text_price_his)
        TextView mTextPriceHis;

        CupPriceProductViewHolder(@NonNull View itemViews) {
            super(itemViews);
            ButterKnife.bind(this, itemViews);
        }

        public void setIcon(String logo) {
            Glide.with(mIcon)
                    .load(OssImageHelper.getOssImageUri(logo))
                    .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                    .into(mIcon);
        }
    }

    /**
     * mTvCountTimePreview is optional and is null when the inflated header layout lacks it, which
     * is why bindHeader checks it before use.
     */
    static class HeadViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_count_time)
        CountDownView mTvCountTime;
        @BindView(R.id.tv_time_title)
        TextView mTvTimeTitle;
        @BindView(R.id.text_name)
        TextView mTextName;
        @Nullable
        @BindView(R.id.tv_count_time_preview)
        public CountDownView mTvCountTimePreview;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
