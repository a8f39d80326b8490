package com.oblafen.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.holder.ProductItemViewHolder;

import java.util.List;

/**
 * 推荐商品适配器
 * <p>
 * Product rows with a quantity stepper that writes to the cart through the given CartViewModel;
 * the stepper shows the quantity already in the cart.
 */
public class RecommendProductAdapter extends ProductAdapter {

    private CartViewModel cartViewModel;
    /**
     * Passed on to the row: true writes grouped cart lines (setCart) and opens the detail with the
     * group flag, false writes ungrouped lines (setAllCart).
     */
    private boolean hasGroupPrice;

    public RecommendProductAdapter(@LayoutRes int layoutResId, @Nullable List<ProductEntity> data,
                                   CartViewModel cartViewModel, boolean hasGroupPrice) {
        super(layoutResId, data);
        this.cartViewModel = cartViewModel;
        this.hasGroupPrice = hasGroupPrice;
    }

    /**
     * Starts empty (data comes through setNewData) and uses grouped cart lines.
     */
    public RecommendProductAdapter(@LayoutRes int layoutResId, CartViewModel cartViewModel) {
        this(layoutResId, null, cartViewModel, true);
    }

    @Override
    protected void bindProduct(ProductItemViewHolder holder, ProductEntity entity) {
        super.bindProduct(holder, entity);
        holder.bindProductListData(entity, cartViewModel, holder.getActivity(), hasGroupPrice);
    }
}
