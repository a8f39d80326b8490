/*
 * Shows pre-sale products as a paged list under a row of promotion tabs, with a countdown header
 * for the selected tab. PreSaleListViewModel does the loading: the first page arrives on
 * getMainLiveData and rebuilds the tabs, header and list, and later pages arrive on
 * getProductsLiveData and are appended. Picking a tab stores its id in the view model and reloads.
 * Each item opens the product detail screen for a result, and an OK result or the end of a header
 * countdown also reloads. The header and adapter are rebuilt on every first-page response.
 */
package com.oblafen.ui.product.presale;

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
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.widget.CountDownView;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.List;

public class PreSaleListFragment extends BaseLiveDataFragment<PreSaleListViewModel> {


    /**
     * Tabs are rebuilt from each first-page response by setupTabs.
     */
    private TabLayout tabLayout;
    private RefreshHelper refreshHelper;
    private PreSaleAdapter adapter;
    /**
     * Header for the currently checked tab; it is replaced by updateHeader and its countdown is
     * stopped in reload.
     */
    private HeadViewHolder headHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(PreSaleListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seckill_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("商品预售");
        view.setBackgroundColor(Color.WHITE);
        refreshHelper = new RefreshHelper();
        // Automatic refresh is off, so the first load is the one PreSaleListActivity starts.
        refreshHelper.setAutoRefresh(false);
        refreshHelper.bindView(view);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_ff4545));

        adapter = new PreSaleAdapter();
        refreshHelper.setAdapter(adapter);

        // Passes the product id, the current tab id and the pre-sale type to the detail screen
        // with request code 1; onActivityResult reloads on an OK result.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            ProductEntity entity = (ProductEntity) adapter1.getItem(position);
            if (entity != null) {
                IntentBuilder.create(view1.getContext(), ProductDetailActivity.class)
                        .put("KEY_ID", entity.getProductId())
                        .put("KEY_TAG", mViewModel.getTabId())
                        .put("KEY_TYPE", "TYPE_PRE_SALE")
                        .startForResult(PreSaleListFragment.this, 0x01);
            }
        });

        // A first-page response ends both refresh and load-more animations, then replaces the
        // tabs, header and list. A null entity only clears the indicators.
        mViewModel.getMainLiveData().observe(this, entity -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            if (entity != null) {
                setupTabs(tabLayout, entity.promotionTabVos);
                adapter.setNewData(entity.promotionProducts);
            }
        });

        // Later pages are appended, not replaced. An empty list arrives when the response had no
        // data.
        mViewModel.getProductsLiveData().observe(this, list -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            adapter.addData(list);
        });


        // Pull-to-refresh restarts from the first page; load-more requests the next page index
        // kept by the view model.
        refreshHelper.setOnRefreshListener(layout -> {
            if (headHolder != null) {
                headHolder.mTvCountTime.stopCountDown();
            }
            mViewModel.refresh();
        });

        refreshHelper.setOnLoadMoreListener(layout -> mViewModel.loadMore());

    }

    /**
     * Both animations are finished so that a failed refresh or load-more does not leave the
     * spinner running.
     */
    @Override
    public void error(String msg) {
        super.error(msg);
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
    }

    /**
     * Stops the old header countdown before refreshing, so a timer on a header that is about to be
     * replaced cannot call reload again.
     */
    private void reload() {
        if (headHolder != null) {
            headHolder.mTvCountTime.stopCountDown();
        }
        setProgressVisible(true);
        mViewModel.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (-1 == resultCode) {
            reload();
        }
    }

    /**
     * Rebuilds the tabs from scratch. A null or empty list leaves no tabs and no listener.
     */
    private void setupTabs(TabLayout tabLayout, List<SeckillTabEntity> tabs) {
        tabLayout.removeAllTabs();
        // Old listeners are dropped so each rebuild leaves exactly one selection listener.
        tabLayout.clearOnTabSelectedListeners();
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        int position = 0;

        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            SeckillTabEntity info = tabs.get(i);
            tab.setText(info.name);
            tab.setTag(info);

            // Called for every tab, but only a tab with checkStatus builds a header. If several
            // tabs are checked, the last one's header and tab id win.
            updateHeader(info);
            if (info.checkStatus) {
                tab.select();
                // Storing the checked tab id means later refresh and loadMore calls request this
                // tab's products.
                mViewModel.setTabId(info.id);
                position = i;
            }
            tabLayout.addTab(tab);
        }

        // Scrolls the strip to the checked tab, or to the first tab when none is checked.
        tabLayout.setScrollPosition(position, 0F, true);

        // Added only after the loop, so the tab.select() calls made while building do not trigger
        // a reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() != null && tab.getTag() instanceof SeckillTabEntity) {
                    SeckillTabEntity info = (SeckillTabEntity) tab.getTag();
                    mViewModel.setTabId(info.id);

                    reload();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With up to four tabs they share the width (for example, 3 tabs gives fixed mode). With
        // five or more the strip scrolls.
        tabLayout.setTabMode(tabLayout.getTabCount() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Replaces the list header for a checked tab. Only NOT_START and HAS_STARTED get a new header;
     * any other status just removes the old one.
     */
    private void updateHeader(SeckillTabEntity info) {

        if (info.checkStatus) {
            adapter.removeAllHeaderView();
            if ("NOT_START".equals(info.promotionStatus)) {
                headHolder = new HeadViewHolder(View.inflate(getContext(), R.layout.item_seckill_list_head_begin_layout, null));
                // Width -1 is MATCH_PARENT; the height is fixed at 48dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(48.0F));
                headHolder.itemView.setLayoutParams(params);
                adapter.addHeaderView(headHolder.itemView);
                headHolder.mTextName.setText("即将开始，准备好了吗");
                // Counts from now to now plus the time left before the start. For example, 90000
                // ms left ends the countdown 90 s from now, and then reload fetches the changed
                // status.
                headHolder.mTvCountTime.startCountDown(
                        TimeUtils.getCurrentTime(getContext()),
                        TimeUtils.getCurrentTime(getContext()) + info.leftStartTimeMillisecond,
                        this::reload);
            } else if ("HAS_STARTED".equals(info.promotionStatus)) {
                headHolder = new HeadViewHolder(View.inflate(getContext(), R.layout.item_seckill_list_head_normal_layout, null));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(48.0F));
                headHolder.itemView.setLayoutParams(params);
                adapter.addHeaderView(headHolder.itemView);
                headHolder.mTextName.setText("预售中，先抢先得");
                // The running-promotion header enables its countdown view. It counts down
                // leftEndTimeMillisecond to the end of the sale, then reloads.
                headHolder.mTvCountTime.setEnabled(true);
                headHolder.mTvCountTime.startCountDown(
                        TimeUtils.getCurrentTime(getContext()),
                        TimeUtils.getCurrentTime(getContext()) + info.leftEndTimeMillisecond,
                        this::reload);
            }
        }
    }


    /**
     * Views of the list header, bound by id from the header layout.
     */
    static class HeadViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_count_time)
        CountDownView mTvCountTime;
        @BindView(R.id.tv_time_title)
        TextView mTvTimeTitle;
        @BindView(R.id.text_name)
        TextView mTextName;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter for the product rows. It inflates item_pre_sale_product_layout and fills each row
     * through bindItem.
     */
    public class PreSaleAdapter extends BaseQuickAdapter<ProductEntity, PreSaleProductViewHolder> {

        public PreSaleAdapter() {
            super(R.layout.item_pre_sale_product_layout);
        }

        @Override
        protected void convert(PreSaleProductViewHolder helper, ProductEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(PreSaleProductViewHolder holder, ProductEntity entity) {
            // The button is enabled only for IMMEDIATELY_BUY, while its text also covers the other
            // statuses.
            holder.mBtnConfirm.setEnabled(isBuyable(entity));
            holder.mBtnConfirm.setText(getButtonText(entity));
            holder.setIcon(entity.logo);

            // When the product has a promotion tag, the name text is built from the tag with a
            // space on each side, followed by productName. Otherwise productName is shown alone.
            if (!TextUtils.isEmpty(entity.getPromotionTag())) {
                cn.iwgang.simplifyspan.SimplifySpanBuild spanBuilder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
                spanBuilder.append(" ");
                spanBuilder.append(new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(entity.getPromotionTag(),
                        PreSaleListFragment.this.getColors(R.color.color_text_037FD3), DensityUtil.dpToPx(11.0F), -1)
                        .showBorder(PreSaleListFragment.this.getColors(R.color.color_text_037FD3), 1f)
                        .setLabelBgRadius(1f)
                        .setPadding(4)
                        .setGravity(2)
                );
                spanBuilder.append(" ");
                spanBuilder.append(entity.productName);
                holder.mTextName.setText(spanBuilder.build());
            } else {
                holder.mTextName.setText(entity.productName);
            }
            // Shows the promotion price formatted as yuan.
            holder.mTextPrice.setText(PriceFormatter.formatYuan(entity.promotionPrice));
            // The participant count is turned into text by concatenation, so a count of 12 shows
            // "12".
            holder.mTextPriceHis.setText("" + entity.participateMemberCount);
        }

        /**
         * Maps productStatus to button text. NOT_START shares the buy text but stays disabled
         * through isBuyable. An unknown or null status falls back to the ended text.
         */
        private String getButtonText(ProductEntity entity) {
            String btnText = "已结束";
            if ("COMPLETE".equals(entity.productStatus)) {
                btnText = "已结束";
            } else if ("IMMEDIATELY_BUY".equals(entity.productStatus)) {
                btnText = "立即抢";
            } else if ("SELL_OUT".equals(entity.productStatus)) {
                btnText = "已抢完";
            } else if ("NOT_START".equals(entity.productStatus)) {
                btnText = "立即抢";
            } else if ("HAD_BUY".equals(entity.productStatus)) {
                btnText = "已参与";
            }

            return btnText;
        }

        /**
         * True only for IMMEDIATELY_BUY. Every other status, including null or an unknown one,
         * gives false.
         */
        private boolean isBuyable(ProductEntity entity) {
            boolean buyable = false;
            if ("COMPLETE".equals(entity.productStatus)) {
                buyable = false;
            } else if ("IMMEDIATELY_BUY".equals(entity.productStatus)) {
                buyable = true;
            } else if ("SELL_OUT".equals(entity.productStatus)) {
                buyable = false;
            } else if ("NOT_START".equals(entity.productStatus)) {
                buyable = false;
            } else if ("HAD_BUY".equals(entity.productStatus)) {
                buyable = false;
            }
            return buyable;
        }
    }

    /**
     * Views of one product row, bound by id from item_pre_sale_product_layout.
     */
    static class PreSaleProductViewHolder extends BaseViewHolder {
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

        PreSaleProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setIcon(String url) {
            Glide.with(mIcon).load(OssImageHelper.getOssImageUri(url)).apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(mIcon);
        }
    }
}
