/*
 * Holds the views of a product detail page, bound by ButterKnife from the item view. The
 * constructor also prepares the image banner and two embedded lists once. Fields marked @Nullable
 * are looked up optionally and stay null when the layout lacks them; the others must exist or
 * binding fails. The owner fills these views later and calls unbinder() once when done.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;
import com.oblafen.util.DensityUtil;
import com.oblafen.widget.CountDownView;
import com.oblafen.widget.NumberView;
import com.oblafen.widget.SpecView;
import com.oblafen.widget.StarProgressBar;
import com.oblafen.widget.decoration.GridSpacingItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

public class ProductDetailHolder extends com.oblafen.base.BaseViewHolder {

    @BindView(R.id.banner)
    public Banner mBanner;
    @BindView(R.id.tv_title_seckill)
    public TextView mTvTitleSeckill;
    /**
     * Optional: this is null when the inflated layout has no such view, so callers must check it
     * before use.
     */
    @Nullable
    @BindView(R.id.tv_count_time)
    public CountDownView mTvCountTime;
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @Nullable
    @BindView(R.id.layout_price)
    public LinearLayout mLayoutPrice;
    @BindView(R.id.tv_price_type)
    public TextView mTvPriceType;

    @Nullable
    @BindView(R.id.tv_e_price)
    public TextView mTvEPrice;
    @Nullable
    @BindView(R.id.tv_e_price_old)
    public TextView mTvEPriceOld;

    @BindView(R.id.tv_price)
    public TextView mTvPrice;
    @BindView(R.id.tv_price_old)
    public TextView mTvPriceOld;
    @Nullable
    @BindView(R.id.tv_spec)
    public TextView mTvSpec;
    @Nullable
    @BindView(R.id.layout_send)
    public LinearLayout mLayoutSend;
    @Nullable
    @BindView(R.id.send_goods_tv_time)
    public TextView mTvTime;

    @BindView(R.id.number_view)
    public NumberView mNumberView;

    @Nullable
    @BindView(R.id.layout_product_type)
    public LinearLayout mLayoutProductType;

    @Nullable
    @BindView(R.id.layout_coupon)
    public LinearLayout mLayoutCoupon;
    @Nullable
    @BindView(R.id.text_title_coupon)
    public TextView mTextTitleCoupon;
    @BindView(R.id.text_title_coupon_one)
    public TextView mTextTitleCouponOne;
    @BindView(R.id.text_title_coupon_two)
    public TextView mTextTitleCouponTwo;

    @Nullable
    @BindView(R.id.layout_discount)
    public LinearLayout mLayoutDiscount;
    @Nullable
    @BindView(R.id.text_title_discount)
    public TextView mTextTitleDiscount;

    /**
     * Package-private fields like this one can be reached only by code in this package.
     */
    @BindView(R.id.discount_line)
    View discountLine;
    @BindView(R.id.coupou_line)
    View coupouLine;
    @BindView(R.id.discount_iv)
    public AppCompatImageView discountIv;
    @BindView(R.id.gridview)
    public RecyclerView mGridView;
    @BindView(R.id.list)
    public RecyclerView mListView;

    @Nullable
    @BindView(R.id.tag_view)
    public TextView tagView;
    @Nullable
    @BindView(R.id.spec_group)
    public SpecView mSpecView;

    @BindView(R.id.txt_no)
    public TextView mTextNo;
    @BindView(R.id.tv_shop_name)
    public TextView mTextshopName;
    @BindView(R.id.tv_shop_addess)
    public TextView mTextshopAddess;
    @BindView(R.id.rlauot_shop_click)
    public LinearLayout mShopClick;
    @Nullable
    @BindView(R.id.cb_add_collect)
    public CheckBox mCbAddCollect;
    @Nullable
    @BindView(R.id.comment_see_all_linear)
    LinearLayout seeAllCommentLinear;
    @Nullable
    @BindView(R.id.comment_type_linear)
    LinearLayout CommentTypeLinear;

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(R.id.star)
    public StarProgressBar mBizRatingBar;
    @BindView(R.id.tv_comment_content)
    public TextView tvCommentContent;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.photoLayout)
    public LinearLayout photoLayout;
    @BindView(R.id.tv_platform_reply)
    public TextView tvPlatformReply;
    @BindView(R.id.text_time)
    public TextView mTextTime;
    @BindView(R.id.comment_linear)
    LinearLayout commentLinear;

    /**
     * Has no binding annotation, so binding leaves it null.
     */
    public PhotoView mPhotoView;

    @BindView(R.id.layout_e_deposit)
    public LinearLayout depositLL;
    @BindView(R.id.tv_e_deposit)
    public TextView depositTv;

    /**
     * Bound to the stub itself, not to whatever the stub inflates later.
     */
    @BindView(R.id.advance_process_vs)
    ViewStub advanceProcessVs;

    @BindView(R.id.advance_line)
    View advanceLine;

    /**
     * Returned by ButterKnife.bind and kept so that unbinder() can release the views.
     */
    Unbinder mUnbinder;

    public ProductDetailHolder(View itemView) {
        super(itemView);
        // Binding must come first, because every field used below is null until this call fills
        // it.
        mUnbinder = ButterKnife.bind(this, itemView);
        // Makes the banner a square at full screen width, for example 1080 by 1080 pixels on a
        // screen 1080 pixels wide.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mBanner.getContext().getResources().getDisplayMetrics().widthPixels, mBanner.getContext().getResources().getDisplayMetrics().widthPixels);
        mBanner.setLayoutParams(layoutParams);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int width = context.getResources().getDisplayMetrics().widthPixels;
                imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                Glide.with(context).load(path).apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder)).into(imageView);
            }
        });
        mGridView.setBackgroundResource(R.color.color_background);
        // The grid gets two columns and the list gets a single vertical column.
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Neither list takes focus in touch mode, and nested scrolling is turned off for both, so
        // neither dispatches nested scroll events to a scrolling parent.
        mListView.setFocusableInTouchMode(false);
        mGridView.setFocusableInTouchMode(false);
        mGridView.setNestedScrollingEnabled(false);
        mListView.setNestedScrollingEnabled(false);
        // 6dp is converted to pixels and passed as both spacing arguments of a 2-column
        // decoration, which matches the grid's span count.
        int space = DensityUtil.dip2px(6.0F);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, space, space);
        mGridView.addItemDecoration(decoration);
    }

    /**
     * Releases every bound view; calling it a second time throws IllegalStateException from the
     * binding's unbind.
     */
    public void unbinder() {
        mUnbinder.unbind();
    }
}
