/*
 * Shows one promotion as a banner image that routes on click, above a two-column grid of its
 * products. The constructor sets up the views once. bindData shows or hides the banner by its
 * logo, loads the image, and gives the grid a new RecommendProductAdapter with the CartViewModel
 * passed in.
 */
package com.oblafen.ui.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.home.PagePromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.RecommendProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;

public class PromoItemViewHolder extends BaseViewHolder {

    ImageView icon;
    RecyclerView mRecyclerView;

    public PromoItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) findViewById(R.id.icon);
        // The banner starts hidden and is only shown when a logo is present; it is hidden
        // again on rebind when the logo is empty.
        icon.setVisibility(View.GONE);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setFocusableInTouchMode(false);
        // Two columns are set once here; each bind only swaps the adapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    public void bindData(PagePromotionEntity entity, CartViewModel cartModel) {
        if(!TextUtils.isEmpty(entity.banner.logo)) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        Glide.with(itemView).load(OssImageHelper.getOssImageUri(entity.banner.logo)).into(icon);
        // Only the banner image is clickable here, not the whole item.
        ViewClicks.clicks(icon).subscribe(o -> {
            if(!TextUtils.isEmpty(entity.banner.url)) {
                // 更换仓库
                UserModel.getInstance().setDepotCode("");
                UrlRouter.route(itemView.getContext(), entity.banner.url);
            }
        });
        // A fresh adapter is built on each bind from productListRestVos, sharing the caller's
        // CartViewModel.
        mRecyclerView.setAdapter(new RecommendProductAdapter(R.layout.item_home_product_layout, entity.productListRestVos, cartModel, true));
    }
}
