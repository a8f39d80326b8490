/*
 * Lists search suggestions: it observes the view model's suggestLive and replaces the adapter's
 * data on each post. A tap on a row with a non-empty hisText records that text through
 * addSearchKey, which on success reloads the key lists and posts the keyword.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.SuggestEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.List;

public class SearchSuggestFragment extends BaseLiveDataFragment<SearchViewModel> {
    RefreshHelper listHelper;
    SuggestAdapter suggestAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = SearchViewModel.ofFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(0xffffffff);
        listHelper = new RefreshHelper();
        listHelper.bindView(view);
        // Pull-to-refresh is off, so the list changes only when suggestLive posts.
        listHelper.setRefreshEnabled(false);
        // Starts empty, and the observer below swaps a null post for an empty list, so setNewData
        // always gets a list.
        suggestAdapter = new SuggestAdapter(CollectionUtils.newArrayList());
        listHelper.setAdapter(suggestAdapter);
        listHelper.setup();
        mViewModel.getSuggestLive().observe(this, suggestEntities -> {
            if (suggestAdapter != null) {
                if (suggestEntities == null) {
                    suggestEntities = CollectionUtils.newArrayList();
                }
                suggestAdapter.setNewData(suggestEntities);
            }
        });
        suggestAdapter.setOnItemClickListener((adapter, view1, position) -> {
            SuggestEntity item = suggestAdapter.getItem(position);
            // Rows with an empty hisText are ignored, so no empty key is saved.
            if (!TextUtils.isEmpty(item.hisText)) {
                mViewModel.addSearchKey(item.hisText);
            }
        });
    }

    /**
     * Each row inflates item_text_layout, whose title TextView shows the entity's text parsed as
     * HTML, in grey.
     */
    private class SuggestAdapter extends BaseQuickAdapter<SuggestEntity, BaseViewHolder> {

        public SuggestAdapter(@Nullable List<SuggestEntity> data) {
            super(R.layout.item_text_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SuggestEntity entity) {
            // The cast expects holders of the app's com.oblafen.base.BaseViewHolder type; any other
            // holder throws ClassCastException.
            bindSuggest((com.oblafen.base.BaseViewHolder) baseViewHolder, entity);
        }

        protected void bindSuggest(com.oblafen.base.BaseViewHolder holder, SuggestEntity entity) {
            TextView textView = (TextView) holder.getView(R.id.title);
            textView.setTextColor(Color.parseColor("#808080"));
            // Html.fromHtml turns markup in text into styled spans instead of showing the tags.
            textView.setText(Html.fromHtml(entity.text));
        }
    }
}
