/*
 * Shows the recommended products in a two-column grid under a header. The constructor sets the
 * header image and the list layout once. bindData hides the header for a null or empty list and
 * attaches a new RecommendProductAdapter either way.
 */
package com.oblafen.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.RecommendProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;

import java.util.List;

public class RecommendViewHolder extends BaseViewHolder {
    ImageView icon;
    RecyclerView mRecyclerView;
    View mHeaderView;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.mipmap.ic_guess_you_like);
        // The icon's parent serves as the header that bindData shows or hides.
        mHeaderView = (View) icon.getParent();

        mRecyclerView = (RecyclerView) findViewById(R.id.list);

        mRecyclerView.setFocusableInTouchMode(false);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The padding is uneven: 4 dp on the left and 8 dp on the right, converted to pixels.
        mRecyclerView.setPadding(DensityUtil.dpToPx(4), 0, DensityUtil.dpToPx(8), 0);

    }

    public void bindData(final List<ProductEntity> productEntities, CartViewModel cartModel) {
        // The header shows only when there is at least one product.
        if (null != productEntities && CollectionUtils.sizeOf(productEntities) > 0) {
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
        mRecyclerView.setAdapter(new RecommendProductAdapter(R.layout.item_home_product_layout, productEntities, cartModel, true));
    }
}
