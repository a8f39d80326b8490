/*
 * Builds one row per product inside itemContainer, each with a picture, a name and a show button
 * that forwards taps to the listener set by the owning screen. The button carries its product as
 * its tag and is disabled once isProductEvaluation is true.
 */
package com.oblafen.ui.order.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.order.OrderCommentProductEntity;
import com.oblafen.ui.R;

import java.util.List;

public class CommentGoodsViewHolder extends BaseViewHolder {
    @BindView(R.id.item_container)
    LinearLayout itemContainer;

    private View.OnClickListener mOnClickListener;

    public CommentGoodsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    public void setOnCommentClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void createProduct(List<OrderCommentProductEntity> products) {
        // Old rows are cleared first, so rebinding after a reload does not duplicate products; a
        // null or empty list leaves the container empty.
        itemContainer.removeAllViews();

        if (products == null || products.size() == 0) {
            return;
        }

        for (OrderCommentProductEntity product : products) {
            View v = LayoutInflater.from(itemContainer.getContext()).inflate(R.layout.item_goods_show_layout, itemContainer, false);

            ImageView icon =  v.findViewById(R.id.icon);
            // Each lookup is null-checked, so a row layout that lacks one of these views just
            // skips that part.
            if (icon != null) {
                Glide.with(icon)
                                .load(OssImageHelper.getOssImageUri(product.proLogo))
                                .apply(RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                                .into(icon);
            }

            TextView textName = v.findViewById(R.id.text_name);
            if (textName != null) {
                textName.setText(product.proName != null ? product.proName : "");
            }

            TextView btnShow = v.findViewById(R.id.btn_show);
            if (btnShow != null) {
                btnShow.setTag(product);
                // The wrapper reads mOnClickListener at click time, so a listener set after the
                // rows exist is still used, and a missing one makes taps do nothing.
                btnShow.setOnClickListener((view)-> {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                });
                btnShow.setEnabled(!product.isProductEvaluation);
            }

            itemContainer.addView(v);
        }
    }
}
