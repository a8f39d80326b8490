/*
 * Binds a list of products into rows that show an image, a name, a formatted price and a checkbox
 * that can be hidden. Each product's checked state lives on its ProductEntity, so it survives row
 * recycling. getCheckedItems then scans the adapter data and turns each checked product into a map
 * of its productCode and depotCode, the form CollectListFragment hands to the delete request.
 */
package com.oblafen.ui.user.collect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.app.OssImageHelper;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;
import com.oblafen.util.PriceFormatter;

import java.util.List;
import java.util.Map;

public class CollectAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {
    /**
     * Fixed at construction and applied on every bind, so all rows either show or hide the
     * checkbox.
     */
    private boolean showCheckBox;

    public CollectAdapter(boolean showCheckBox) {
        super(R.layout.item_collect_product_layout);
        this.showCheckBox = showCheckBox;
    }

    protected void bindProduct(com.oblafen.base.BaseViewHolder holder, ProductEntity product) {
        ImageView imageView = holder.getView(R.id.icon);
        Glide.with(imageView).load(OssImageHelper.getOssImageUri(product.logo))
                .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge)).into(imageView);
        holder.setText(R.id.text_name, product.name);
        holder.setText(R.id.text_price, PriceFormatter.format(product.price));

        CheckBox checkBox = holder.getView(R.id.checkBox);
        // Restored from the entity because rows are reused: a recycled view would otherwise keep
        // the previous product's tick.
        checkBox.setChecked(product.isChecked);
        checkBox.setOnClickListener(v -> {
            // Writes the new tick back to the entity, which getCheckedItems reads; the row is then
            // rebound at its current layout position.
            product.isChecked = checkBox.isChecked();
            notifyItemChanged(holder.getLayoutPosition());
        });
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductEntity item) {
        bindProduct((com.oblafen.base.BaseViewHolder) holder, item);
    }

    /**
     * Returns a new list each call, empty when nothing is checked. For example, with three
     * products and only the second ticked, the result holds one map with that product's
     * productCode and depotCode.
     */
    public List<Map<String, String>> getCheckedItems() {
        List<Map<String, String>> checkedItems = CollectionUtils.newArrayList();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isChecked) {
                Map<String, String> checkedProduct = MapUtils.newHashMap();
                checkedProduct.put("productCode", getData().get(i).productCode);
                checkedProduct.put("depotCode", getData().get(i).depotCode);
                checkedItems.add(checkedProduct);
            }
        }
        return checkedItems;
    }
}
