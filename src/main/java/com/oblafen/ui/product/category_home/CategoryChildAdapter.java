/*
 * Product list adapter for the category screen. It passes the cart view model and the shared
 * fromUrl flag to each row, and it hides the empty view until the first data set arrives.
 */
package com.oblafen.ui.product.category_home;

import android.support.annotation.Nullable;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.holder.ProductItemViewHolder;

import java.util.List;

public class CategoryChildAdapter extends ProductAdapter {
    private CartViewModel cartViewModel;
    private long depotId;
    /**
     * Static, so one value is shared by every adapter instance; CategoryActivity sets it while
     * parsing its URL.
     */
    public static boolean fromUrl = true;
    private boolean emptyViewEnabled = false;

    public CategoryChildAdapter(int layoutResId, CartViewModel cartViewModel, long depotId) {
        super(layoutResId);
        this.cartViewModel = cartViewModel;
        this.depotId = depotId;
    }

    @Override
    protected void convert(ProductItemViewHolder helper, ProductEntity item) {
        super.convert(helper, item);

        helper.bindProductListData(item, cartViewModel, helper.getActivity(), fromUrl);
    }

    @Override
    public int getEmptyViewCount() {
        // Reports no empty view before setNewData has been called, so a blank list during the
        // first load does not flash the empty placeholder.
        if(emptyViewEnabled) {
            return super.getEmptyViewCount();
        }
        return 0;
    }

    @Override
    public void setNewData(@Nullable List<ProductEntity> data) {
        // From this call on, an empty list shows the empty view, including the cleared list that
        // is set on a refresh event.
        emptyViewEnabled = true;
        super.setNewData(data);
    }

}
