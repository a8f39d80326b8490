/*
 * Row holder for one qualification image: it sizes the row container and loads the image path into
 * its image view.
 */
package com.oblafen.ui.product.category_home;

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

public class CategoryAptitudesViewHolde extends BaseViewHolder {

    public ImageView mIageViewAptitudes;

    public CategoryAptitudesViewHolde(View itemView) {
        super(itemView);
        mIageViewAptitudes = itemView.findViewById(R.id.imageView_aptitudes);

        RelativeLayout mRelativeLayoutHeight =  itemView.findViewById(R.id.set_layout_height);
        ViewGroup.LayoutParams lp = mRelativeLayoutHeight.getLayoutParams();
        // The row height is 30% of the screen width, so a 1080 px screen gives 324 px; the cast
        // drops any fraction. The change is made on the existing layout params object.
        lp.height =(int) (App.getScreenWidth() * 0.3);
    }

    /**
     * OssImageHelper turns the path into a URI before Glide loads it.
     */
    public void bindProductListData(String mImage){
        Glide.with(mIageViewAptitudes).load(OssImageHelper.getOssImageUri(mImage))
                .apply(RequestOptions.fitCenterTransform().centerCrop().placeholder(R.mipmap.product_placeholder_edge)).into(mIageViewAptitudes);
    }
}
