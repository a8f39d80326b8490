/*
 * Shows each browsing-history entry as a date header above a nested product list. `convert` hands
 * every row to `bindFootprint`. That method gives the row's inner RecyclerView a fresh
 * `CollectAdapter` loaded with the entry's products. Tapping an inner product opens its detail
 * screen.
 */
package com.oblafen.ui.user.foot;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.FootprintEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.ui.user.collect.CollectAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class FootprintAdapter extends BaseQuickAdapter<FootprintEntity, BaseViewHolder> {
    public FootprintAdapter() {
        super(R.layout.item_footprint_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FootprintEntity item) {
        // The cast requires the holder created for this adapter to be a
        // `com.oblafen.base.BaseViewHolder`; any other holder type throws `ClassCastException` here.
        bindFootprint((com.oblafen.base.BaseViewHolder) helper, item);
    }

    protected void bindFootprint(com.oblafen.base.BaseViewHolder mViewHolder, FootprintEntity item) {
        mViewHolder.setText(R.id.tv_date, item.orByTime);
        // Each row owns its own inner list, so every bind builds a new layout manager and a new
        // adapter for it instead of reusing the previous ones.
        RecyclerView recyclerView = mViewHolder.getView(R.id.list);
        ((RecyclerView) recyclerView).setLayoutManager(new LinearLayoutManager(mViewHolder.getActivity()));
        CollectAdapter adapter = new CollectAdapter(false);
        adapter.setNewData(item.products);
        // The adapter is filled before it is attached, so the inner list draws the products as
        // soon as it is set.
        recyclerView.setAdapter(adapter);
        ((RecyclerView) recyclerView).setFocusableInTouchMode(false);
        if (recyclerView.getTag(R.id.list) == null) {
            ((RecyclerView) recyclerView).addItemDecoration(new HorizontalDividerItemDecoration.Builder(((RecyclerView) recyclerView).getContext())
                    .colorResId(R.color.color_divider)
                    .size(1)
                    .showLastDivider().build());
            recyclerView.setTag(R.id.list, Boolean.TRUE);
        }
        // `pos` indexes the inner adapter's products, not the outer footprint list. The product
        // code and depot code come from the tapped item, and the list's context is cast to
        // `Activity` to start the detail screen.
        adapter.setOnItemClickListener((adapter1, view1, pos) -> {
            ProductDetailActivity.launch((Activity) ((RecyclerView) recyclerView).getContext(), ((ProductEntity) adapter.getItem(pos)).productCode, ((ProductEntity) adapter.getItem(pos)).depotCode, false);
        });
    }
}
