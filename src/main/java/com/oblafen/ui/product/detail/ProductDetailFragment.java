/*
 * Plain product-detail fragment: it reads the product code and depot flag from its arguments into
 * the base fields, then builds the three pages (top, pictures, comments) with matching titles.
 * createTopFragment lets subclasses swap the top page, and the comment page is created once and
 * reused.
 */
package com.oblafen.ui.product.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.fragment.CommentListFragment;
import com.oblafen.ui.product.detail.fragment.PictureListFragment;
import com.oblafen.ui.product.detail.fragment.ProductDetailTopFragment;
import com.oblafen.util.CollectionUtils;

import java.util.List;

/**
 * Description: 商品详情界面
 */
public class ProductDetailFragment extends BaseProductFragment {
    private CommentListFragment commentListFragment;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // With no arguments productCode stays "" and depotCodeEnabled stays false, so no child
        // gets arguments.
        if (getArguments() != null) {
            productCode = getArguments().getString("KEY_ID");
            depotCodeEnabled = getArguments().getBoolean("KEY_DEPOT_CODE_BOOL", false);
        }
        // Replaces the instance super.onAttach already obtained, using the same factory.
        mViewModel = ProductDetailViewModel.getViewModel(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = CollectionUtils.newArrayList();
        BaseFragment productTopFragment = createTopFragment();
        // The top page gets the product code and depot flag only when a code is present; otherwise
        // it is added without arguments.
        if (mViewModel != null && !TextUtils.isEmpty(productCode)) {
            Bundle productBundle = new Bundle();
            productBundle.putString("KEY_ID", productCode);
            productBundle.putBoolean("KEY_DEPOT_CODE_BOOL", depotCodeEnabled);
            productTopFragment.setArguments(productBundle);
        }
        PictureListFragment imageDetailFragment = new PictureListFragment();
        if (mViewModel != null && !TextUtils.isEmpty(productCode)) {
            Bundle detailBundle = new Bundle();
            detailBundle.putString("KEY_ID", productCode);
            imageDetailFragment.setArguments(detailBundle);
        }
        // Page order top, pictures, comments must match createTitles and selectCommentTab's index
        // 2.
        fragments.add(productTopFragment);
        fragments.add(imageDetailFragment);
        fragments.add(getCommentFragment());
        return fragments;
    }

    /**
     * Override point for variants that need a different top page.
     */
    protected BaseFragment createTopFragment() {
        return new ProductDetailTopFragment();
    }

    public CommentListFragment getCommentFragment() {
        // Created lazily and cached, so repeated createFragments calls reuse one comment page.
        if (commentListFragment == null) {
            commentListFragment = new CommentListFragment();
        }
        return commentListFragment;
    }

    @Override
    public List<String> createTitles() {
        // Titles are listed in the same order as the pages from createFragments.
        return CollectionUtils.newArrayListOf(new String[]{getString(R.string.text_product), getString(R.string.text_product_detail), getString(R.string.text_product_comment)});
    }
}
