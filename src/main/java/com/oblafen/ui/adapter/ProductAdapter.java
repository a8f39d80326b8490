package com.oblafen.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.holder.ProductItemViewHolder;

import java.util.List;

/**
 * 商品列表适配器
 * <p>
 * Each row is a {@link ProductItemViewHolder}, so any product cell layout works: the holder leaves
 * a view null when the layout lacks its id. Subclasses add their own binding by overriding
 * {@link #convert} or {@link #bindProduct} and calling super first.
 */
public class ProductAdapter extends BaseQuickAdapter<ProductEntity, ProductItemViewHolder> {

    public ProductAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public ProductAdapter(@LayoutRes int layoutResId, @Nullable List<ProductEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Every row, including the empty, header and footer rows, is wrapped in a ProductItemViewHolder.
     */
    @Override
    protected ProductItemViewHolder createBaseViewHolder(View view) {
        return new ProductItemViewHolder(view);
    }

    @Override
    protected void convert(ProductItemViewHolder helper, ProductEntity item) {
        bindProduct(helper, item);
    }

    /**
     * Name, prices, promotion tag and image; a tap opens the product detail.
     */
    protected void bindProduct(ProductItemViewHolder holder, ProductEntity entity) {
        holder.bindData(entity);
    }
}
