/*
 * Hosts the in-shop category screen. It obtains the view models when attached, inflates the list
 * layout and wraps the whole fragment view in a ClassifyDetailsViewHolder, so that layout must
 * carry the holder's six view ids. Category data arrives through LiveData and is pushed into the
 * holder, and the arrow toggle expands or collapses the subcategory grid.
 */
package com.oblafen.ui.product.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.base.BaseLazyFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.LocationHelper;

/**
 * @desc 店内分类
 */
public class ShopClassifyDetailsFragment extends BaseLazyFragment<CategoryShopDetailsViewModel> {


    protected ClassifyDetailsViewHolder classifyViewHolder;

    protected TextView priceSortView;
    protected TextView sortNameView;

    private boolean isFirstLoad = true;

    private LocationHelper contextHelper;

    protected CartViewModel cartViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view models are obtained here so they exist before onViewCreated starts observing
        // them.
        mViewModel = CategoryShopDetailsViewModel.obtain(this);
        observeErrorLiveData(mViewModel);
        cartViewModel = CartViewModel.obtainForFragment(this);

        contextHelper = new LocationHelper(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_details_list, container, false);
    }

    @Override
    public void onViewCreated(View companyFragmentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(companyFragmentView, savedInstanceState);
        priceSortView = companyFragmentView.findViewById(R.id.tv_price_sort);
        sortNameView = companyFragmentView.findViewById(R.id.tv_sort_name);
        // The holder is built before observeCategories and bindHandoverToggle, which both use it.
        classifyViewHolder = new ClassifyDetailsViewHolder(companyFragmentView);
        observeCategories();
        bindHandoverToggle();
    }

    private void bindHandoverToggle() {
        classifyViewHolder.vImageViewHandover.setOnClickListener((view -> {
            // Passes the current state and then flips it, so taps alternate between expanding and
            // collapsing.
            classifyViewHolder.setVisibilityGone(classifyViewHolder.isGone);
            classifyViewHolder.isGone = !classifyViewHolder.isGone;
        }));
    }

    private void observeCategories() {
        // Removing earlier observers for this owner keeps repeated calls from delivering each
        // update twice.
        mViewModel.getCategoriesLiveData().removeObservers(this);
        mViewModel.getCategoriesLiveData().observe(this, categoriesEntityList -> {
            // Without a selected category only the brand list is refreshed, and the sort name and
            // bottom lists keep what they had.
            if (mViewModel.getSelectedCategory() != null) {
                sortNameView.setText(mViewModel.getSelectedCategory().name);
                classifyViewHolder.setClassifyValue(mViewModel.getSelectedCategory().children);
            }
            classifyViewHolder.setClassifyListValue(categoriesEntityList);
        });
    }
    @Override
    public void lazyLoad() {

    }

}
