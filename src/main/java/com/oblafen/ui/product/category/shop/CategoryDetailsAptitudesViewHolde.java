/*
 * View holder for one cell of the image grids. It sizes the cell's RelativeLayout to a height of
 * 30% of the screen width, and bindProductListData loads a URL into the cell's ImageView with a
 * placeholder.
 */
package com.oblafen.ui.product.category.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.App;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class CategoryDetailsAptitudesViewHolde extends BaseViewHolder {

    public CategoryDetailsAptitudesViewHolde(View itemView) {
        super(itemView);
        mIageViewAptitudes = (ImageView) itemView.findViewById(R.id.imageView_aptitudes);
        RelativeLayout mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.set_layout_height);
        ViewGroup.LayoutParams params = mRelativeLayout.getLayoutParams();
        // Worked example: on a screen 1080 pixels wide this sets a height of 324 pixels. The value
        // is written into the existing layout params object of the RelativeLayout.
        params.height = (int)(App.getScreenWidth() * 0.3);
    }

    /**
     * Public so that the adapter can attach its click handler to this image.
     */
    public ImageView mIageViewAptitudes;

    public void bindProductListData(String str) {
        Glide.with(mIageViewAptitudes).load(OssImageHelper.getOssImageUri(str))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge)).into(mIageViewAptitudes);
    }

}
