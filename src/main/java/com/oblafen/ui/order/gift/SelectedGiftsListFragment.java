/*
 * Lets the user pick one gift product from a list passed in the activity's intent and shows the
 * selected count in a footer. onAttach reads the tag, the product list (KEY_DATA) and the earlier
 * selection (KEY_LIST). onViewCreated cancels and finishes when there are no products; otherwise
 * it copies the list, marks the preselected product and sets up a list without paging. Tapping a
 * row or its checkbox clears every selection, selects that product with quantity 1, redraws the
 * list and refreshes the footer count.
 */
package com.oblafen.ui.order.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.preview.PreviewGiftsProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.PriceFormatter;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;

public class SelectedGiftsListFragment extends BaseFragment{

    /**
     * 标记
     */
    private int tag = 0;
    /**
     * 选中数量
     */
    private BaseViewHolder footerHolder;
    /**
     * 列表帮助类
     */
    private RefreshHelper listHelper;
    /**
     * 商品赠品列表
     */
    private ArrayList<PreviewGiftsProductEntity> products;
    /**
     * 已选赠品列表
     */
    private ArrayList<PreviewGiftsProductEntity> selectedGifts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tag = getActivity().getIntent().getIntExtra("KEY_TAG", 0);
        products = getActivity().getIntent().getParcelableArrayListExtra("KEY_DATA");
        selectedGifts = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_check_complimentary);
        if (products == null || products.size() == 0){
            // RESULT_CANCELED tells the caller that no choice was made before the screen closes.
            getActivity().setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Any non-empty KEY_TYPE replaces the title set just above with the purchase-goods title.
        String type = getActivity().getIntent().getStringExtra("KEY_TYPE");
        if (!TextUtils.isEmpty(type)){
            setTitle(R.string.text_purchase_goods);
        }

        // ArrayList.clone copies only the list, so the entities stay the objects read in onAttach,
        // and the flags set below change those objects.
        products = (ArrayList<PreviewGiftsProductEntity>) products.clone();
        // For each earlier gift with a product code, every product gets quantity 1 and is selected
        // only when its code matches that gift. Each pass resets all products, so with gifts A
        // then B only B's product ends selected. A gift with an empty code leaves the flags as
        // they are.
        if (selectedGifts != null && selectedGifts.size() > 0){
            for (PreviewGiftsProductEntity gift : selectedGifts) {
                if (!TextUtils.isEmpty(gift.productCode)){
                    for (PreviewGiftsProductEntity product :products) {
                        if (gift.productCode.equals(product.productCode)){
                            product.quantity = 1;
                            product.selected = true;
                        } else{
                            product.quantity = 1;
                            product.selected = false;
                        }
                    }
                }
            }
        }

        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setLoadMoreEnabled(false);
        listHelper.setHeaderEnabled(false);
        listHelper.setAutoLoadMore(false);
        adapter = new GiftsAdapter();
        // The footer is inflated without a parent and shows 0 until updateCount runs after the
        // data is set.
        footerHolder = new BaseViewHolder(View.inflate(getContext(), R.layout.item_gifts_fotter_title_layout, null));
        if (footerHolder != null) {
            showCount(0);
            adapter.setFooterView(footerHolder.itemView);
        }
        listHelper.setAdapter(adapter);
        if (products == null){
            products = CollectionUtils.newArrayList();
        }
        adapter.setNewData(products);
        updateCount();
    }

    GiftsAdapter adapter;

    /**
     * The count is written into the footer's title view as plain text, so 2 becomes "2".
     */
    private void showCount(int count){
        footerHolder.setText(R.id.title, "" + count);
    }

    private void updateCount(){
        showCount(countSelected());
    }

    /**
     * This sums quantity over selected products rather than counting them: two selected products
     * with quantities 1 and 3 give 4. A null list gives 0.
     */
    private int countSelected(){
        int selected = 0;
        if (products != null){
            for (PreviewGiftsProductEntity product : products) {
                if (product.selected){
                    selected += product.quantity;
                }
            }
        }
        return selected;
    }

    /**
     * This row holder strikes through the original price and hides it, and it also hides the
     * checkbox. The row still selects through clicks that are forwarded to that checkbox.
     */
    private static class GiftsItemViewHolder extends ProductItemViewHolder {

        public TextView txtOriginPrice;

        public GiftsItemViewHolder(View view) {
            super(view);
            txtOriginPrice = (TextView)view.findViewById(R.id.text_original_price);
            // The OR keeps the view's existing paint flags while adding the strike-through line.
            txtOriginPrice.setPaintFlags(txtOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            txtOriginPrice.setVisibility(View.INVISIBLE);
            checkBox = (CheckBox)view.findViewById(R.id.check_box);
            checkBox.setVisibility(View.GONE);
        }



    }

    class GiftsAdapter extends BaseQuickAdapter<PreviewGiftsProductEntity, GiftsItemViewHolder> {

        public GiftsAdapter() {
            super(R.layout.item_product_item_can_select_layout3);
        }

        @Override
        protected void convert(final GiftsItemViewHolder itemViewHolder, final PreviewGiftsProductEntity product) {
            bindSelectable(itemViewHolder, product);
        }

        protected void bindSelectable(final GiftsItemViewHolder itemViewHolder, final PreviewGiftsProductEntity productEntity){
            bindProduct(itemViewHolder, productEntity);
            // This overrides the price that bindProduct just set, so every gift shows a formatted
            // zero price.
            itemViewHolder.textPrice.setText(PriceFormatter.format(0L));
            if (itemViewHolder.checkBox != null) {
                itemViewHolder.checkBox.setTag(productEntity);
                itemViewHolder.checkBox.setChecked(productEntity.selected);
                // Selection allows one choice: all items are cleared first, then the product
                // stored in the tag is selected with quantity 1, so the footer shows 1 after any
                // tap.
                itemViewHolder.checkBox.setOnClickListener(v -> {
                    clearSelection();       //清除已选
                    PreviewGiftsProductEntity entity = (PreviewGiftsProductEntity)v.getTag();       //当前选中
                    entity.selected = true;
                    entity.quantity = 1;
                    notifyDataSetChanged();
                    updateCount();
                });
            }
            // Tapping anywhere in the row runs the checkbox's click handler, so the hidden
            // checkbox still drives selection.
            itemViewHolder.itemView.setOnClickListener(v -> {
                itemViewHolder.checkBox.performClick();
            });
            // The quantity stepper is reset to 1, its listener is dropped and it is hidden, which
            // matches the fixed quantity of 1 that the click handler sets.
            itemViewHolder.numberView.setNumber(1);
            itemViewHolder.numberView.setValueChangeListener(null);
            itemViewHolder.numberView.setVisibility(View.GONE);
        }

        private void clearSelection(){
            // The null check skips any position in the item count that has no data item.
            for (int i = 0; i < getItemCount(); ++i){
                PreviewGiftsProductEntity entity = getItem(i);
                if (entity != null){
                    entity.selected = false;
                }
            }
        }

        public void bindProduct(final GiftsItemViewHolder holder, PreviewGiftsProductEntity productEntity){
            holder.setTextView(holder.textName, productEntity.productName == null ? "" : productEntity.productName);
            holder.setTextView(holder.textPrice, PriceFormatter.format(productEntity.price));
            holder.itemView.setTag(productEntity);
            Glide.with(holder.icon)
                    .load(OssImageHelper.getOssImageUri(productEntity.logo))
                    .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                    .into(holder.icon);
        }
    }
}
