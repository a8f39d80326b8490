package com.oblafen.ui.product.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.util.BizAlertDialog;

import java.util.List;

/**
 * @desc 店内商品：左边二级分类，上边所选分类的三级分类，右边按三级分类分段的商品
 * <p>
 * The products are the view model's flat list, a title row before each third-level category's
 * products. Choosing a second-level category loads its products (the view model keeps adding the
 * following categories until the list is long enough) and scrolls to it; choosing a third-level
 * one scrolls to its title; the price button sorts the products under the chosen third-level
 * category, high to low and back.
 */
public class ShopDetailsFragment extends ShopClassifyDetailsFragment {

    private static final int TYPE_TITLE = 1;

    private RecyclerView productList;
    private ShopProductAdapter productAdapter;
    /**
     * The third-level category the price sort applies to.
     */
    private String kindName;
    private boolean priceAsc;
    /**
     * The second-level category the user chose, shown once its products are in.
     */
    private CategoriesEntity chosen;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productList = view.findViewById(R.id.list);
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new ShopProductAdapter();
        productList.setAdapter(productAdapter);

        mViewModel.getCategoriesLiveData().observe(this, categories -> {
            CategoriesEntity selected = mViewModel.getSelectedCategory();
            if (selected != null) {
                classifyViewHolder.setClassifyListClick(selected);
                if (kindName == null && selected.children.size() > 0) {
                    kindName = selected.children.get(0).name;
                }
            }
        });
        mViewModel.getProductsLiveData().observe(this, products -> {
            setProgressVisible(false);
            productAdapter.setNewData(products);
            if (chosen != null) {
                ((LinearLayoutManager) productList.getLayoutManager()).scrollToPositionWithOffset(chosen.position, 0);
            }
        });
        cartViewModel.getCartLiveData().observe(this, cart -> productAdapter.notifyDataSetChanged());
        // a coupon card received: redrawn as taken, as on the shop's category page
        cartViewModel.getCouponReceivedLiveData().observe(this, coupon -> {
            productAdapter.notifyDataSetChanged();
            new BizAlertDialog.Builder(getContext()).setMessage("优惠券领取成功！")
                    .setPositiveButton(R.string.btn_confirm, (dialog, which) -> dialog.dismiss()).show();
        });

        classifyViewHolder.setCheckListener((position, category) -> {
            chosen = category;
            mViewModel.setSelectedCategory(category);
            classifyViewHolder.setClassifyListClick(category);
            classifyViewHolder.setClassifyValue(category.children);
            sortNameView.setText(category.name);
            kindName = category.children.size() > 0 ? category.children.get(0).name : null;
            setProgressVisible(true);
            mViewModel.loadSelectedProducts();
        });
        classifyViewHolder.setOnClickListener(kind -> {
            kindName = kind.name;
            scrollToTitle(kind.name);
        });
        priceSortView.setOnClickListener(v -> {
            if (kindName == null) {
                return;
            }
            priceAsc = !priceAsc;
            mViewModel.sortProducts(kindName, priceAsc);
            productAdapter.notifyDataSetChanged();
        });
    }

    private void scrollToTitle(String name) {
        List<ProductEntity> rows = productAdapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isTitle() && TextUtils.equals(name, rows.get(i).getListTitle())) {
                ((LinearLayoutManager) productList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * Product rows as in the shop's category lists (cart stepper, coupon cards); title rows show the
     * third-level category's name.
     */
    private class ShopProductAdapter extends CategoryDetailsChildAdapter {

        ShopProductAdapter() {
            super(R.layout.item_product_item_for_category_layout, cartViewModel, 0);
        }

        @Override
        protected int getDefItemViewType(int position) {
            return getItem(position) != null && getItem(position).isTitle() ? TYPE_TITLE : super.getDefItemViewType(position);
        }

        @Override
        protected ProductItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return new ProductItemViewHolder(getItemView(R.layout.item_shop_product_title, parent));
            }
            return super.onCreateDefViewHolder(parent, viewType);
        }

        @Override
        protected void convert(ProductItemViewHolder holder, ProductEntity entity) {
            if (entity.isTitle()) {
                holder.setText(R.id.title_tv, entity.getListTitle());
            } else {
                super.convert(holder, entity);
            }
        }
    }
}
