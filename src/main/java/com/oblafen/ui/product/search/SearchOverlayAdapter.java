/*
 * Builds the content shown in place of an empty product list. Its item list stays empty, and all
 * content is header views added in constructor order: a hot title, a flow of hot keys, a history
 * title with a delete icon, and a flow of history keys. Both flows are filled from the view
 * model's LiveData under the lifecycle owner passed in. Tapping any tag calls addSearchKey with
 * its text, and the delete icon calls clearSearchKeys.
 */
package com.oblafen.ui.product.search;

import android.arch.lifecycle.LifecycleOwner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.widget.flowlayout.FlowLayout;
import com.oblafen.widget.flowlayout.TagAdapter;
import com.oblafen.widget.flowlayout.TagFlowLayout;
import com.oblafen.widget.flowlayout.TagView;

/**
 * 搜索产品列表遮罩适配器
 */

public class SearchOverlayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Assigned in the constructor before the observers that feed them are registered; the
     * observers still check them for null.
     */
    private TagAdapter<String> hotTagAdapter;
    private TagAdapter<String> historyTagAdapter;
    private SearchViewModel viewModel;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }



    protected void bindItem(BaseViewHolder helper, String item) {

    }


    public SearchOverlayAdapter(SearchViewModel viewModel, ViewGroup containerView,
                                LifecycleOwner lifecycleOwner, boolean hasMenu) {
        // Starts with an empty list, so only the header views below are shown.
        super(R.layout.item_text_layout, CollectionUtils.newArrayList());
        this.viewModel = viewModel;

        addTitle(containerView, R.string.text_hot);
        // The flag picks the layout for each tag, so history tags and hot tags look different.
        hotTagAdapter = new SearchTagAdapter(false);
        historyTagAdapter = new SearchTagAdapter(true);

        addTagSection(containerView, hotTagAdapter);

        TitleViewHolder holder = addTitle(containerView, R.string.text_history);
        holder.mImageDelete.setVisibility(View.VISIBLE);
        // Only the history title shows its delete icon; the hot title keeps the layout's default
        // visibility.
        holder.mImageDelete.setOnClickListener((view) -> viewModel.clearSearchKeys());

        addTagSection(containerView, historyTagAdapter);

        // Each emission replaces the whole tag set, and the updates stop when the lifecycle owner
        // is destroyed.
        viewModel.getHisKeysLive().observe(lifecycleOwner, list -> {
            if (historyTagAdapter != null) {
                historyTagAdapter.setData(list);
            }
        });
        viewModel.getHotKeysLive().observe(lifecycleOwner, list -> {
            if (hotTagAdapter != null) {
                hotTagAdapter.setData(list);
            }
        });
    }

    /**
     * 添加头
     */
    private TitleViewHolder addTitle(ViewGroup containerView, int resId) {
        // containerView only supplies the context; the title is inflated without a parent and
        // attached as a header.
        TitleViewHolder holder = new TitleViewHolder(View.inflate(containerView.getContext(), R.layout.item_search_title, null));
        holder.mTitle.setText(resId);
        holder.itemView.setBackgroundColor(holder.getColors(R.color.color_f5f5f5));
        addHeaderView(holder.itemView);
        return holder;
    }

    private void addTagSection(ViewGroup containerView, TagAdapter tagAdapter) {
        View view = View.inflate(containerView.getContext(), R.layout.item_flow_layout, null);
        TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
        // Allows at most one selected tag per flow.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
        addHeaderView(view);
    }

    static class TitleViewHolder extends BaseViewHolder {

        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.title1)
        TextView mTitle1;

        @BindView(R.id.image_delete)
        ImageView mImageDelete;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    private class SearchTagAdapter extends TagAdapter<String> {
        private boolean isHistory;

        public SearchTagAdapter(boolean isHistory) {
            this.isHistory = isHistory;
        }

        @Override
        public View getView(FlowLayout parent, int position, String t) {
            TagView rx = (TagView) LayoutInflater.from(parent.getContext())
                    .inflate(isHistory ? R.layout.item_text_his_view : R.layout.item_text_view,
                            parent, false);
            // The width is capped at the screen width minus 19dp. For example, a 1080px screen at
            // 3x density gives 1080 − 57 = 1023px, so a long key cannot run past the screen edge.
            rx.setMaxWidth(rx.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(19.0f));
            rx.setText(t);
            // Reads the text back from the tapped view, so the key sent matches what is displayed.
            rx.setOnClickListener(v -> viewModel.addSearchKey(((TagView) v).getText().toString()));
            return rx;
        }
    }
}
