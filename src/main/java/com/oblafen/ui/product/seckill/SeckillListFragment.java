/*
 * Shows a flash-sale product list split into sessions: a tab bar of sessions, a countdown header
 * for the checked session, and a paged product list with pull-to-refresh and load-more. The view
 * model holds the session id and page number and publishes two LiveData streams; the main stream
 * rebuilds tabs, header and rows, and the products stream appends a page. Picking a tab, a
 * finished countdown, a pull-to-refresh and a successful return from product detail all end in
 * loadFirstPage.
 */
package com.oblafen.ui.product.seckill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class SeckillListFragment extends BaseLiveDataFragment<SeckillListViewModel> {


    private RefreshHelper refreshHelper;
    private TabLayout tabLayout;

    private SeckillAdapter adapter;

    private HeadViewHolder headViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so mViewModel exists before onViewCreated registers its observers and
        // listeners.
        initViewModel(SeckillListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seckill_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("限时秒杀");
        view.setBackgroundColor(Color.WHITE);
        refreshHelper = new RefreshHelper();
        // Auto refresh is off, and this method itself starts no request, so nothing loads here
        // until something calls loadFirstPage.
        refreshHelper.setAutoRefresh(false);
        refreshHelper.bindView(view);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        adapter = new SeckillAdapter();
        refreshHelper.setAdapter(adapter);
        // Opens product detail for the tapped row, passing the current session id as KEY_TAG and
        // request code 1; a null item is ignored.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            ProductEntity item = (ProductEntity) adapter.getItem(position);
            if (item != null) {
                IntentBuilder.create(view1.getContext(), ProductDetailActivity.class)
                        .putStringExtra("KEY_ID", item.getProductId())
                        .putLongExtra("KEY_TAG", mViewModel.getSessionId())
                        .putStringExtra("KEY_TYPE", "TYPE_SECKILL")
                        .startForResult(this, 1);
            }
        });

        // This handles a full reload result. Both refresh indicators and the progress view are
        // closed first, even for a null entity, so a null payload leaves the old tabs and rows
        // shown. Tabs are set up before the rows so that the progress drawable chosen by the
        // header is already in place when the new rows bind.
        mViewModel.getMainLiveData().observe(this, entity -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            if (entity != null) {
                setupTabs(tabLayout, entity.promotionTabVos);
                adapter.setNewData(entity.promotionProducts);
            }
        });

        // This handles a next-page result: the rows are appended after the existing ones rather
        // than replacing them.
        mViewModel.getProductsLiveData().observe(this, products -> {
            refreshHelper.finishRefresh();
            refreshHelper.finishLoadMore();
            setProgressVisible(false);
            adapter.addData(products);
        });

        // Stops the current header countdown before reloading; its finish callback calls
        // reloadData, which would start a second first-page request.
        refreshHelper.setOnRefreshListener(refreshlayout -> {
            if (headViewHolder != null) {
                headViewHolder.mTvCountTime.stopCountDown();
            }
            mViewModel.loadFirstPage();
        });
        // Load more requests the view model's current page number, which a successful
        // loadFirstPage leaves at 1.
        refreshHelper.setOnLoadMoreListener(refreshlayout -> mViewModel.loadNextPage());
    }

    @Override
    public void error(String errMsg) {
        super.error(errMsg);
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the request code is not checked, so any child started for a
        // result that returns OK triggers a full reload.
        if (-1 == resultCode) {
            reloadData();
        }
    }

    /**
     * Shared by tab selection, countdown end and detail return: it stops the countdown, shows the
     * progress view and reloads page 0 of the session now stored in the view model.
     */
    private void reloadData() {
        if (headViewHolder != null) {
            headViewHolder.mTvCountTime.stopCountDown();
        }
        setProgressVisible(true);
        mViewModel.loadFirstPage();
    }


    /**
     * Rebuilds the session tabs from scratch. Old tabs and listeners are removed first, and the
     * selection listener is added only after the loop, so selecting the checked tab here does not
     * call reloadData and loop back into a new load. A null or empty list leaves the bar empty and
     * the header as it was.
     */
    private void setupTabs(TabLayout tabLayout, List<SeckillTabEntity> seckillTabEntities) {
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        if (seckillTabEntities == null || seckillTabEntities.size() == 0) {
            return;
        }

        int initPosition = 0;

        for (int i = 0; i < seckillTabEntities.size(); i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_seckill_tab_layout);
            SeckillTabEntity seckillTabEntity = seckillTabEntities.get(i);
            tab.setTag(seckillTabEntity);
            // Called for every tab, but only a tab whose checkStatus is set changes the header; if
            // several are set, the last one decides the header, the session id and the scroll
            // position.
            updateHeader(seckillTabEntity);
            SeckillTabViewHolder holder = new SeckillTabViewHolder(tab.getCustomView());
            holder.mTvTitle.setText(seckillTabEntity.getTime());
            holder.mTvName.setText(seckillTabEntity.getTabName());
            //默认选中
            if (seckillTabEntity.checkStatus) {
                // The checked session becomes the view model's session id, which paging and the
                // detail screen read.
                tab.select();
                mViewModel.setSessionId(seckillTabEntity.id);
                initPosition = i;
            }
            tabLayout.addTab(tab);
        }

        // Scrolls the strip to the checked tab; with no checked tab it stays at position 0.
        tabLayout.setScrollPosition(initPosition, 0, true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() != null && tab.getTag() instanceof SeckillTabEntity) {
                    SeckillTabEntity tabEntity = (SeckillTabEntity) tab.getTag();
                    // The new id is stored before reloadData so the first-page request goes to the
                    // chosen session.
                    mViewModel.setSessionId(tabEntity.id);
                    reloadData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Up to four tabs share the width; with five or more sessions the strip becomes
        // scrollable.
        tabLayout.setTabMode(tabLayout.getTabCount() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

    }


    /**
     * Chooses the header from the checked session's promotionStatus: NOT_START counts down to the
     * start, HAS_STARTED counts down to the end, and any other value shows only a thin gap strip.
     * Unchecked sessions are ignored.
     */
    private void updateHeader(SeckillTabEntity seckillTabEntity) {
        if (seckillTabEntity.checkStatus) {
            if ("NOT_START".equals(seckillTabEntity.promotionStatus)) {
                showNotStartHeader(seckillTabEntity);
            } else if ("HAS_STARTED".equals(seckillTabEntity.promotionStatus)) {
                showStartedHeader(seckillTabEntity);
            } else {
                showPlaceholderHeader();
            }
        }
    }

    private void showPlaceholderHeader() {
        if (adapter != null) {
            // The adapter is null only before onViewCreated builds it; earlier headers are removed
            // so each rebuild leaves a single header.
            adapter.removeAllHeaderView();
            adapter.setProgressDrawable(R.drawable.shape_seckill_progress);
            View view = new View(getContext());
            view.setBackgroundColor(getColor(R.color.color_f5f5f5));
            // -1 is MATCH_PARENT, giving a full-width strip 4 dp tall.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, DensityUtil.dp2px(4f));
            view.setLayoutParams(layoutParams);
            adapter.addHeaderView(view);
        }

    }

    private void showStartedHeader(SeckillTabEntity seckillTabEntity) {
        if (adapter != null) {
            adapter.removeAllHeaderView();
            adapter.setProgressDrawable(R.drawable.shape_seckill_progress);
            headViewHolder = new HeadViewHolder(View.inflate(getContext(), R.layout.item_seckill_list_head_normal_layout, null));
            // Counts down from the current time to the current time plus leftEndTimeMillisecond;
            // with 90000 ms left the end lies 90 s ahead, and the finish callback calls
            // reloadData.
            headViewHolder.mTvCountTime.startCountDown(TimeUtils.getCurrentTime(getContext()), TimeUtils.getCurrentTime(getContext()) + seckillTabEntity.leftEndTimeMillisecond, () -> reloadData());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, DensityUtil.dp2px(45f));
            headViewHolder.itemView.setLayoutParams(layoutParams);
            adapter.addHeaderView(headViewHolder.itemView);
        }
    }

    private void showNotStartHeader(SeckillTabEntity seckillTabEntity) {
        if (adapter != null) {
            adapter.removeAllHeaderView();
            // A not-started session draws the rows' progress bars with the gray drawable; the
            // started and placeholder headers restore the normal one.
            adapter.setProgressDrawable(R.drawable.shape_seckill_gray_progress);
            headViewHolder = new HeadViewHolder(View.inflate(getContext(), R.layout.item_seckill_list_head_begin_layout, null));
            // Uses the same countdown scheme as the started header, but counts to the start time
            // via leftStartTimeMillisecond, in a 40 dp header instead of 45 dp.
            headViewHolder.mTvCountTime.startCountDown(TimeUtils.getCurrentTime(getContext()), TimeUtils.getCurrentTime(getContext()) + seckillTabEntity.leftStartTimeMillisecond, () -> reloadData());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, DensityUtil.dp2px(40f));
            headViewHolder.itemView.setLayoutParams(layoutParams);
            adapter.addHeaderView(headViewHolder.itemView);
        }
    }

    /**
     * Binds product rows; progressDrawableRes is a single value shared by all rows, set by the
     * header methods before the list data is replaced.
     */
    public class SeckillAdapter extends BaseQuickAdapter<ProductEntity, SeckillProductViewHolder> {

        private int progressDrawableRes = R.drawable.shape_seckill_progress;

        public SeckillAdapter() {
            super(R.layout.item_seckill_product_layout);
        }

        public void setProgressDrawable(int progressDrawableRes) {
            this.progressDrawableRes = progressDrawableRes;
        }

        @Override
        protected void convert(SeckillProductViewHolder helper, ProductEntity item) {
            bindProduct(helper, item);
        }

        protected void bindProduct(SeckillProductViewHolder holder, ProductEntity product) {
            holder.mBtnConfirm.setEnabled(isButtonEnabled(product));
            holder.mBtnConfirm.setText(getButtonText(product));
            holder.setIcon(product.logo);

            // Without a promotion tag the name is plain text; otherwise a bordered label built
            // from the tag goes before the name, with one space on each side of it.
            if (TextUtils.isEmpty(product.getPromotionTag())) {
                holder.mTextName.setText(product.productName);
            } else {
                cn.iwgang.simplifyspan.SimplifySpanBuild spanText = new cn.iwgang.simplifyspan.SimplifySpanBuild();
                spanText.append(" ");
                spanText.append(new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(product.getPromotionTag(), getColors(R.color.color_text_037FD3), DensityUtil.dp2px(11), Color.WHITE)
                        .showBorder(getColors(R.color.color_text_037FD3), 1f)
                        .setLabelBgRadius(1f)
                        .setPadding(4)
                        .setGravity(2));
                spanText.append(" ");
                spanText.append(product.productName);
                holder.mTextName.setText(spanText.build());
            }

            // The drawable resource is re-read on every bind, so a header change reaches each row
            // as it is rebound.
            holder.mProgressBar.setProgressDrawable(holder.mProgressBar.getResources().getDrawable(progressDrawableRes));
            // getSellOff serves as both bar progress and percent label; for example, 35 fills 35
            // of the bar's max and prints 35 with a percent sign, and any value above 0 switches
            // the label colour.
            holder.mProgressBar.setProgress(product.getSellOff());
            holder.mTextProgress.setText("已售" + product.getSellOff() + "%");

            if (product.getSellOff() > 0) {
                holder.mTextProgress.setTextColor(holder.mTextProgress.getResources().getColor(R.color.color_fee5e5));
            } else {
                holder.mTextProgress.setTextColor(holder.mTextProgress.getResources().getColor(R.color.color_b9b9b9));
            }

            holder.mTextPrice.setText(PriceFormatter.formatPrice(product.promotionPrice));
            holder.mTextPriceHis.setText(PriceFormatter.formatPrice(product.marketPrice));


        }

        /**
         * Maps productStatus to the button label. Unknown or null statuses fall back to the
         * COMPLETE label, and NOT_START shares the IMMEDIATELY_BUY label while isButtonEnabled
         * keeps that button disabled.
         */
        private String getButtonText(ProductEntity product) {
            String buttonText = "已结束";
            if ("COMPLETE".equals(product.productStatus)) {
                buttonText = "已结束";
            } else if ("IMMEDIATELY_BUY".equals(product.productStatus)) {
                buttonText = "立即抢购";
            } else if ("SELL_OUT".equals(product.productStatus)) {
                buttonText = "已抢完";
            } else if ("NOT_START".equals(product.productStatus)) {
                buttonText = "立即抢购";
            } else if ("HAD_BUY".equals(product.productStatus)) {
                buttonText = "已参与";
            }
            return buttonText;
        }

        /**
         * Only IMMEDIATELY_BUY enables the button; every other status, null included, leaves it
         * disabled.
         */
        private boolean isButtonEnabled(ProductEntity product) {
            boolean enable = false;

            if ("COMPLETE".equals(product.productStatus)) {
                enable = false;
            } else if ("IMMEDIATELY_BUY".equals(product.productStatus)) {
                enable = true;
            } else if ("SELL_OUT".equals(product.productStatus)) {
                enable = false;
            } else if ("NOT_START".equals(product.productStatus)) {
                enable = false;
            } else if ("HAD_BUY".equals(product.productStatus)) {
                enable = false;
            }
            return enable;
        }
    }

    static class SeckillProductViewHolder extends BaseViewHolder {
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.text_name)
        TextView mTextName;
        @BindView(R.id.btn_confirm)
        TextView mBtnConfirm;
        @BindView(R.id.progress_bar)
        ProgressBar mProgressBar;
        @BindView(R.id.text_progress)
        TextView mTextProgress;
        @BindView(R.id.text_price)
        TextView mTextPrice;
        @BindView(R.id.text_price_his)
        TextView mTextPriceHis;

        SeckillProductViewHolder(View view) {
            super(view);
            // Fills the @BindView fields before the strike-through line below uses mTextPriceHis.
            ButterKnife.bind(this, view);
            // The market price is drawn struck through as the old price. The paint's other flags
            // are kept.
            mTextPriceHis.getPaint().setFlags(mTextPriceHis.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        /**
         * Loads the logo through the URI from OssImageHelper, fit-centred, showing the placeholder
         * image until the load completes.
         */
        public void setIcon(String url) {
            Glide.with(mIcon)
                    .load(OssImageHelper.getOssImageUri(url))
                    .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                    .into(mIcon);
        }
    }

    /**
     * Wraps an inflated countdown header; the fragment keeps the latest one so it can stop its
     * countdown before reloads.
     */
    static class HeadViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_count_time)
        CountDownView mTvCountTime;
        @BindView(R.id.tv_time_title)
        TextView mTvTimeTitle;
        @BindView(R.id.text_name)
        TextView mTextName;

        HeadViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class SeckillTabViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_name)
        TextView mTvName;

        SeckillTabViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
