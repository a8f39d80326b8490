/*
 * Shows a product's introduction images as a vertical list of full-width pictures whose heights
 * follow each image's aspect ratio. Each new non-null product from ProductDetailViewModel replaces
 * the list with productEntity.getIntroImages(), and any value on the cart view model's toast
 * LiveData empties it. Each row is loaded through Glide with a custom target that sizes the row
 * before showing the drawable.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.holder.IconViewHolder;
import com.oblafen.ui.product.detail.ProductDetailViewModel;
import com.oblafen.util.CollectionUtils;

import java.util.List;

/**
 * 商品详情图片列表
 */
public class PictureListFragment extends BaseLiveDataFragment<ProductDetailViewModel> {

    RecyclerView recyclerView;
    private PictureAdapter adapter;
    com.bumptech.glide.request.RequestOptions requestOptions; //glide请求参数构造器
    /**
     * Read at the end of onViewCreated and used only in the image callbacks, to size rows to the
     * screen width.
     */
    private DisplayMetrics displayMetrics;
    private CartViewModel cartViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both view models are obtained in onAttach so that onViewCreated can observe them.
        cartViewModel = CartViewModel.obtainForFragment(this);
        mViewModel = ProductDetailViewModel.getViewModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView itself is the whole fragment view and fills its parent.
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with an empty list; images arrive through the product observer.
        adapter = new PictureAdapter(R.layout.item_icon_layout, CollectionUtils.newArrayList());
        recyclerView.setAdapter(adapter);
        // centerCrop with SIZE_ORIGINAL loads each image at its own resolution, so the intrinsic
        // sizes used for the row height are the image's own dimensions.
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop()
                .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);

        cartViewModel.getToastLiveData().observe(this, s -> adapter.setNewData(CollectionUtils.newArrayList()));

        mViewModel.getProductLiveData().observe(this, productEntity -> {
            // A null product leaves the current pictures as they are.
            if(productEntity!=null&&adapter!=null) adapter.setNewData(productEntity.getIntroImages());
        });
        displayMetrics = getResources().getDisplayMetrics();
    }


    class PictureAdapter extends BaseQuickAdapter<String, IconViewHolder> {

        public PictureAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(IconViewHolder holder, String url) {
            loadIcon(holder, url);
        }

        protected void loadIcon(IconViewHolder holder, String url) {
            Glide.with(holder.icon)
                    .load(url)
                    .apply(requestOptions)
                    .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.icon) {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
                            // Multiplying before dividing keeps integer precision; a 750×1500
                            // image on a 1080 px wide screen gets 1080 × 1500 / 750 = 2160 px.
                            lp.height = (displayMetrics.widthPixels * resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                            holder.icon.setLayoutParams(lp);
                            holder.icon.setImageDrawable(resource);
                        }
                    });

        }

    }

}
