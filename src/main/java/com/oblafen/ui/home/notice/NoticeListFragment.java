/*
 * Shows activity notices as a list of banner images with titles, and a tap on an item opens its
 * URL through UrlRouter. The view model is created on attach. Once the view exists, the list is
 * set up, the notice list is observed, the progress indicator is shown and a single load is
 * requested. Data arrives only through that observer. Failures come through error.
 */
package com.oblafen.ui.home.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.NoticeEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.refresh.RefreshHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.math.BigDecimal;

public class NoticeListFragment extends BaseLiveDataFragment<NoticeListViewModel> {

    private RefreshHelper listHelper;
    private NoticeListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, where mViewModel is used.
        initViewModel(NoticeListViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getColor(R.color.color_f5f5f5));

        setTitle("活动公告");

        // Pull-to-refresh, the empty view and load-more are all off, because the whole list comes
        // from one loadNotices call.
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setEmptyEnabled(false);
        listHelper.setLoadMoreEnabled(false);
        listHelper.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_f5f5f5)
                .size(DensityUtil.dpToPx(12.0F))
                .showLastDivider().build());

        adapter = new NoticeListAdapter();
        View header = new View(getContext());
        adapter.addHeaderView(header);
        listHelper.setAdapter(adapter);

        ((NoticeListViewModel) mViewModel).getNoticeList().observe(this, entities -> {
            setProgressVisible(false);
            adapter.setNewData(entities);
        });
        // Progress is shown before the request and hidden by the observer when data arrives.
        // setNewData replaces the whole list each time.
        setProgressVisible(true);
        mViewModel.loadNotices();
    }

    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
        // Ends any refresh or load-more state the helper holds after a failed request.
        listHelper.finishRefresh();
        listHelper.finishLoadMore();
    }

    public class NoticeListAdapter extends BaseQuickAdapter<NoticeEntity, BaseViewHolder> {

        public NoticeListAdapter() {
            super(R.layout.item_notice_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeEntity item) {
            bindItem(helper, item);
        }

        /**
         * Sizes the banner and then loads the logo into it. It then stores the entity on the row
         * for the click handler and sets the title.
         */
        protected void bindItem(BaseViewHolder helper, NoticeEntity entity) {
            ImageView imageView = helper.getView(R.id.icon);
            if (imageView != null) {
                // Width is the screen width minus 24dp and height follows a 702:276 ratio.
                // Example: on a 1080 px screen where 24dp is 72 px, width is 1008. 1008 × 276 /
                // 702 = 396.307…, which rounds half up to 396.3, and intValue truncates it to 396.
                int imageWidth = imageView.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(24.0F);
                // 按 702:276 的宽高比计算图片高度
                int imageHeight = new BigDecimal(imageWidth).multiply(new BigDecimal(276)).divide(new BigDecimal(702), 1, BigDecimal.ROUND_HALF_UP).intValue();
                LogUtils.printLog("imageView h:" + imageHeight);
                // This cast needs the icon's parent in item_notice_layout to be a
                // ConstraintLayout; any other parent throws ClassCastException.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                imageView.setLayoutParams(params);
                Glide.with(imageView)
                        .load(OssImageHelper.getOssImageUri(entity.getLogo()))
                        .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder))
                        .into(imageView);
            }

            View layout = helper.getView(R.id.parent_layout);
            // The listener reads the entity back from the clicked view's tag instead of capturing
            // it. A recycled row therefore opens the notice it currently shows.
            layout.setTag(entity);
            layout.setOnClickListener(v -> {
                try {
                    NoticeEntity tag = (NoticeEntity) v.getTag();
                    if (tag != null) {
                        String url = tag.getUrl();
                        // A null or empty URL makes the tap do nothing.
                        if (!TextUtils.isEmpty(url)) {
                            LogUtils.printLog(url);
                            UrlRouter.open(v.getContext(), url);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printLog("Failed to open notice url: " + e);
                }
            });

            // A null name becomes an empty title.
            helper.setText(R.id.tv_title, entity.name == null ? "" : entity.name);
        }
    }

}
