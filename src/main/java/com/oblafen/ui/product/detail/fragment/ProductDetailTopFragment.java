/*
 * Fills the base detail header for one product. On attach it copies the product id and spec flag
 * from the arguments and obtains the detail view model. Once the view exists it observes that
 * model and the cart model: product data goes to bindProduct, and each cart change or cart error
 * redraws whichever adapters exist. Each recommendation list replaces the list view's adapter.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.adapter.RecommendProductAdapter;
import com.oblafen.ui.product.detail.ProductDetailViewModel;

/**
 * Detail header for a product; the base class supplies text, hasSpec, mViewModel, mCartModel
 * and holder, which are filled or used here.
 */
public class ProductDetailTopFragment extends BaseDetailTopFragment {
    private ProductAdapter productAdapter;
    private ProductAdapter recommendAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            text = getArguments().getString("KEY_ID");
            hasSpec = getArguments().getBoolean("KEY_DEPOT_CODE_BOOL", false);
        }
        // Obtained in onAttach so mViewModel is set before onViewCreated casts it and registers
        // observers.
        mViewModel = ProductDetailViewModel.getViewModel(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ProductDetailViewModel) mViewModel).getProductLiveData().observe(this, productEntity -> {
            bindProduct(productEntity);
        });
        // Cart contents change what the rows show, so both lists are redrawn; the null checks
        // cover updates that arrive before an adapter has been created.
        mCartModel.getCartLiveData().observe(this, cartEntity -> {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        });
        mCartModel.getErrorLiveData().observe(this, restErrorInfo -> {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        });

        ((ProductDetailViewModel) mViewModel).getRecommendLiveData().observe(this, productEntities -> {
            // A new adapter is built for every emission rather than refilling the old one, so
            // recommendAdapter refers to the adapter last set on the list view.
            recommendAdapter = new RecommendProductAdapter(R.layout.item_product_item_layout, mCartModel);
            recommendAdapter.setNewData(productEntities);
            holder.mListView.setAdapter(recommendAdapter);
        });
    }
}
