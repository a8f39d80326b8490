package com.oblafen.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.holder.ProductItemViewHolder;

/**
 * 推荐商品网格适配器
 * <p>
 * The recommendation rows for a multi-column grid: the product image is kept square, as tall as
 * its column is wide, whatever the span count and item spacing of the list.
 */
public class GridRecommendProductAdapter extends RecommendProductAdapter {

    public GridRecommendProductAdapter(@LayoutRes int layoutResId, CartViewModel cartViewModel) {
        super(layoutResId, cartViewModel);
    }

    @Override
    protected ProductItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        ProductItemViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        if (holder.icon != null) {
            holder.icon.addOnLayoutChangeListener(new SquareHeightListener());
        }
        return holder;
    }

    /**
     * Sets the height to the laid-out width. The new height is applied on the next frame, since a
     * layout request made during a layout pass would be dropped.
     */
    private static class SquareHeightListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (width > 0 && params != null && params.height != width) {
                params.height = width;
                v.post(() -> v.setLayoutParams(params));
            }
        }
    }
}
