/*
 * Renders the read-only product list of a refund application: setItemData clears the bound item
 * container and inflates one row per cart item, filling in the image, name, spec, price and
 * quantity.
 */
package com.oblafen.ui.order.aftersales;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.ui.R;
import com.oblafen.util.PriceFormatter;
import com.oblafen.widget.NumberView;
import com.oblafen.widget.SpecView;

import java.util.List;

public class OrderGoodsViewHolder2 extends BaseViewHolder {
    @BindView(R.id.item_container)
    LinearLayout itemContainer;
    public OrderGoodsViewHolder2(View view) {
        super(view);
        ButterKnife.bind(this,view);
    }

    public void setItemData(List<CartItemEntity> data) {
        // Clearing first lets the method be called again with new data without duplicating rows; a
        // null or empty list leaves the container empty.
        itemContainer.removeAllViews();

        if (data != null && data.size() != 0) {
            for (CartItemEntity item : data) {
                View itemView = LayoutInflater.from(itemContainer.getContext()).inflate(R.layout.item_product_item_apply_refund_layout, itemContainer, false);
                // Every view lookup is null-checked, so a row layout without one of these ids just
                // skips that field.
                ImageView imageIcon = (ImageView) itemView.findViewById(R.id.icon);
                if (imageIcon != null) {
                    // Glide loads the logo after OssImageHelper.getOssImageUri converts it, fits
                    // it inside the view and shows the placeholder until the image arrives.
                    Glide.with(imageIcon)
                            .load(OssImageHelper.getOssImageUri(item.logo))
                            .apply(RequestOptions.fitCenterTransform()
                            .placeholder(R.mipmap.product_placeholder_edge))
                            .into(imageIcon);
                }
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
                if (checkBox != null) {
                    // Selection is not offered in this list, so the row's checkbox is hidden.
                    checkBox.setVisibility(View.GONE);
                }
                TextView textName = (TextView) itemView.findViewById(R.id.text_name);
                if (textName != null) {
                    textName.setText(item.getName() == null ? "" : item.getName());
                }

                TextView textSpec = (TextView) itemView.findViewById(R.id.text_spec);
                if (textSpec != null) {
                    // The spec text combines the item's scale with its quantity through
                    // SpecView.format.
                    textSpec.setText(SpecView.format(item.scale,item.getQuantity()));
                }

                TextView textPrice = (TextView) itemView.findViewById(R.id.text_price);
                if (textPrice != null) {
                    textPrice.setText(PriceFormatter.formatPrice(item.finalPrice));
                }


                NumberView numberView = (NumberView) itemView.findViewById(R.id.number_view);
                if (numberView != null) {
                    // The quantity is shown, but the control is disabled so it cannot be changed
                    // from this screen.
                    numberView.setNumber(item.getQuantity());
                    numberView.setEnabled(false);
                }
                itemContainer.addView(itemView);
            }

        }
    }
}
