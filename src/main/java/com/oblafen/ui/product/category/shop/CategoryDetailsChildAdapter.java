/*
 * Product list adapter for a category page. Each row shows either a coupon card or the normal
 * product layout. A row counts as a coupon when any one of discountType, vendorName,
 * couponTypeCreatePlatform or couponTypeId is non-null, and bindCouponState then sets its
 * progress, state button, stamp and value. The empty view is suppressed until setNewData is first
 * called.
 */
package com.oblafen.ui.product.category.shop;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class CategoryDetailsChildAdapter extends ProductAdapter {


    private CartViewModel cartViewModel;
    private long categoryId;
    /**
     * Static, so its value is shared by every instance of this adapter and is passed as the tag
     * flag when binding normal product rows.
     */
    public static boolean showTag = true;
    /**
     * Stays false until the first setNewData call, which keeps getEmptyViewCount at zero while
     * nothing has been loaded yet.
     */
    private boolean emptyViewShown = false;

    public CategoryDetailsChildAdapter(int layoutResId, CartViewModel cartViewModel, long categoryId) {
        super(layoutResId);
        this.cartViewModel = cartViewModel;
        this.categoryId = categoryId;
    }

    @Override
    protected void convert(ProductItemViewHolder holder, ProductEntity entity) {
        super.convert(holder, entity);

        View viewCoupon = holder.getView(R.id.conupon_constraintLayou);//优惠券布局
        View viewProduct = holder.getView(R.id.rl_shop);//商品布局
        if (entity.discountType != null || entity.vendorName != null || entity.couponTypeCreatePlatform != null || entity.couponTypeId != null) {//有优惠券数据时
            viewCoupon.setVisibility(View.VISIBLE);
            viewProduct.setVisibility(View.GONE);
            bindCouponState(holder, entity);
        } else {
            viewCoupon.setVisibility(View.GONE);
            viewProduct.setVisibility(View.VISIBLE);
            holder.bindProductListData(entity, cartViewModel, holder.getActivity(), showTag);

        }
    }

    @Override
    public int getEmptyViewCount() {
        return emptyViewShown ? super.getEmptyViewCount() : 0;
    }

    @Override
    public void setNewData(@Nullable List<ProductEntity> data) {
        emptyViewShown = true;
        super.setNewData(data);
    }

    /**
     * The state button and stamp depend on canReceive and remaining. A coupon that can be received
     * and has remaining > 0 shows "立即领取" with the progress bar. A coupon that cannot be received
     * and has remaining ≥ 0 shows "去使用" with the received stamp. Any other case with remaining ≤ 0
     * shows the sold-out stamp only.
     */
    private void bindCouponState(BaseViewHolder holder, ProductEntity entity) {
        ProgressBar mProgressBar = (ProgressBar) holder.getView(R.id.progressBar);
        TextView mTextViewCoupon = (TextView) holder.getView(R.id.textView51);
        TextView mTextViewCouponState = (TextView) holder.getView(R.id.textView19);
        ImageView mImageViewStamp = (ImageView) holder.getView(R.id.imageView10);
        // remaining is treated as a percentage left. Worked example: remaining 35 gives progress
        // 65 and the text "已抢:65%".
        int progress = 100 - (int) entity.remaining;
        mProgressBar.setProgress(progress);
        // Cleared first so that a recycled row shows no leftover value when discountType is
        // neither CASH_PAYBACK nor DISCOUNT.
        holder.setText(R.id.tv_price, "");//金额
        mTextViewCoupon.setText("已抢:" + progress + "%");
        if (entity.canReceive == true && entity.remaining > 0) {//立即领取
            mTextViewCouponState.setEnabled(true);
            mTextViewCoupon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mImageViewStamp.setVisibility(View.GONE);
            mTextViewCouponState.setVisibility(View.VISIBLE);
            mTextViewCouponState.setTextColor(holder.getActivity().getResources().getColor(R.color.white));
            mTextViewCouponState.setBackgroundResource(R.drawable.bg_button_image);
            mTextViewCouponState.setText("立即领取");
        } else if (entity.canReceive == false && entity.remaining >= 0) {//去使用
            mTextViewCouponState.setEnabled(true);
            mTextViewCoupon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mTextViewCouponState.setVisibility(View.VISIBLE);
            mImageViewStamp.setVisibility(View.VISIBLE);
            mImageViewStamp.setImageResource(R.mipmap.have_to_receive);
            mTextViewCouponState.setTextColor(holder.getActivity().getResources().getColor(R.color.green_00cc55));
            mTextViewCouponState.setBackgroundResource(R.drawable.bg_button_image_kongxin);
            mTextViewCouponState.setText("去使用");
        } else if (entity.remaining <= 0) {//抢光
            mTextViewCouponState.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mTextViewCoupon.setVisibility(View.GONE);
            mImageViewStamp.setVisibility(View.VISIBLE);
            mImageViewStamp.setImageResource(R.mipmap.on_image_qiangguang);
        }
        holder.setTextView(R.id.tv_promo, (entity.couponName == null ? "" : entity.couponName));//标题

        TextView mTextViewMoney = (TextView) holder.getView(R.id.tv_price);
        TextView mTextView = (TextView) holder.getView(R.id.textView);
        TextView mTextViewDiscountUnit = (TextView) holder.getView(R.id.textView23);

        // CASH_PAYBACK shows one unit view and a cash value. DISCOUNT shows the discount-unit view
        // instead. Both branches format faceValue through formatDiscount.
        if ("CASH_PAYBACK".equals(entity.discountType)) {//优惠金额 现金 折扣
            mTextView.setVisibility(View.VISIBLE);
            mTextViewDiscountUnit.setVisibility(View.GONE);
            //金额
            mTextViewMoney.setText(formatDiscount(entity.faceValue + "", entity.discountType));
        } else if ("DISCOUNT".equals(entity.discountType)) {
            mTextView.setVisibility(View.GONE);
            mTextViewDiscountUnit.setVisibility(View.VISIBLE);
            //金额
            mTextViewMoney.setText(formatDiscount(entity.faceValue + "", entity.discountType));
        }
        holder.setTextView(R.id.textView54, entity.couponLimitDesc + "");//优惠券满减满折限制

        // Login comes first. A coupon that can be received is marked as not receivable before the
        // request, so a second tap goes to the coupon search instead; a failed request marks it
        // receivable again.
        ViewClicks.clicks(mTextViewCouponState).subscribe(v -> {
            if (entity != null) {
                UserModel.getInstance().createLoginDialog(holder.getActivity(), () -> {
                    if (entity.canReceive) {//可以领取
                        entity.canReceive = false;//不可以再次领取
                        cartViewModel.receiveCoupon(entity.couponTypeId, () -> entity.canReceive = true);
                    } else {
                        SearchActivity.startWithParams(holder.getActivity(), 30,
                                entity.couponTypeId, "优惠券", entity.couponLimit);
                    }
                });
            }
        });
    }

    /**
     * Parses str as a float. CASH_PAYBACK divides by 100, so "1500" becomes "15.0". Every other
     * type divides by 10, so "85" becomes "8.5". Text that is not a number makes parseFloat throw
     * NumberFormatException.
     */
    public String formatDiscount(String str, String type) {
        if ("CASH_PAYBACK".equals(type)) {
            return Float.parseFloat(str) / 100 + "";
        } else {
            return Float.parseFloat(str) / 10 + "";
        }
    }
}
