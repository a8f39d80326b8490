/*
 * Shows a vertical list of promotions under a header, one PromoItemViewHolder per
 * PagePromotionEntity. The constructor gives the header icon an image, hides the icon and keeps
 * its parent as the header. bindData makes the header visible and attaches a new PromoItemAdapter.
 * That adapter creates each row from item_home_brand_layout and passes the CartViewModel to every
 * row.
 */
package com.oblafen.ui.home;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.PagePromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;

import java.util.List;

public class PromoViewHolder extends BaseViewHolder {


    ImageView icon;
    RecyclerView mRecyclerView;
    View mHeaderView;

    public PromoViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) getView(R.id.icon);
        icon.setImageResource(R.mipmap.ic_jxsp_adv);
        icon.setVisibility(View.GONE);
        // bindData shows this parent, while the icon itself stays hidden as set above.
        mHeaderView = (View) icon.getParent();

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setFocusableInTouchMode(false);
        // With nested scrolling off, the inner list does not pass its scroll events to an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void bindData(List<PagePromotionEntity> promotionEntities, CartViewModel cartModel) {
        mHeaderView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(new PromoItemAdapter(promotionEntities, cartModel));

    }

    /**
     * Uses the raw BaseQuickAdapter type, so convert receives Object and casts both arguments.
     */
    private class PromoItemAdapter extends BaseQuickAdapter {
        CartViewModel cartModel;

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
            // The holder cast holds because onCreateDefViewHolder always builds a
            // PromoItemViewHolder.
            bindItem((PromoItemViewHolder) helper, (PagePromotionEntity) item);
        }

        public PromoItemAdapter(@Nullable List<PagePromotionEntity> data, CartViewModel cartModel) {
            super(R.layout.item_home_brand_layout, data);
            this.cartModel = cartModel;
        }

        @Override
        protected com.chad.library.adapter.base.BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return new PromoItemViewHolder(getItemView(R.layout.item_home_brand_layout, parent));
        }

        protected void bindItem(PromoItemViewHolder holder, PagePromotionEntity entity) {
            holder.bindData(entity, this.cartModel);
        }

    }

}
