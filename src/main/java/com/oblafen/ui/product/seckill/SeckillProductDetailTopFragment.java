/*
 * Fills the top section of the flash-sale detail. After the parent binds the common product
 * fields, it resets the quantity to 1 and shows the promotion and market prices. It also shows a
 * status title and a countdown, coloured by whether the promotion is still running. bindCart
 * routes number-view changes into a SeckillCartViewModel instead of the parent's cart handling.
 */
package com.oblafen.ui.product.seckill;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.fragment.ProductDetailTopFragment;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;

public class SeckillProductDetailTopFragment extends ProductDetailTopFragment {

    /**
     * Receives every quantity change from the number view.
     */
    protected SeckillCartViewModel cartViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cartViewModel = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seckill_product_detail_top_layout, container, false);
    }

    @Override
    protected void bindProduct(ProductEntity productEntity) {
        super.bindProduct(productEntity);
        // The view and the model are both reset to 1 on each bind, so they start out equal.
        holder.mNumberView.setNumber(1);
        cartViewModel.setCount(1);

        // Long.valueOf throws NumberFormatException if the price string is null or not an integer.
        holder.mTvPrice.setText(PriceFormatter.formatYuan(DensityUtil.convert(Long.valueOf(productEntity.promotionPrice)).longValue()));    //秒杀价
        holder.mTvPriceOld.setText(PriceFormatter.formatYuan(DensityUtil.convert(Long.valueOf(productEntity.marketPrice)).longValue()));   //市场价

        // The whole countdown block is skipped when the layout has no countdown view.
        if (holder.mTvCountTime != null) {
            holder.mTvCountTime.setVisibility(View.VISIBLE);

            long leftTimeMillsecond = 0;
            String timeTitle = "";
            boolean validTime = false;

            // Only NOT_START and HAS_STARTED count as running; any other status hides the
            // countdown and uses a remaining time of 0.
            if ("NOT_START".equals(productEntity.promotionStatus)) {
                timeTitle = "距离开始还剩：";
                leftTimeMillsecond = productEntity.leftStartTimeMillisecond;
                validTime = true;
            } else if ("HAS_STARTED".equals(productEntity.promotionStatus)) {
                timeTitle = "距离结束还剩：";
                leftTimeMillsecond = productEntity.leftEndTimeMillisecond;
                validTime = true;
            } else {
                timeTitle = "当前活动已结束";
                validTime = false;
                leftTimeMillsecond = 0;
                holder.mTvCountTime.setVisibility(View.GONE);
            }

            // The spec line is fixed text and does not depend on the product.
            holder.mTvSpec.setText("规格：瓶");

            //设置倒计时
            ((View) holder.mTvTitleSeckill.getParent()).setBackgroundColor(validTime ? getColor(R.color.color_fee5e5) : getColor(R.color.color_d9d9d9));
            // A running promotion gets a pink background and red title; an ended one gets grey on
            // both the title's parent view and the title.
            holder.mTvTitleSeckill.setTextColor(validTime ? getColor(R.color.color_fc474b) : getColor(R.color.color_b9b9b9));
            holder.mTvTitleSeckill.setText(timeTitle);
            holder.mTvCountTime.setEnabled(validTime);
            // Uses the same end instant as the bottom bar, server ts plus the remaining time; on
            // expiry the title area switches to the grey ended colours.
            holder.mTvCountTime.startCountDown(TimeUtils.getCurrentTime(getContext()), productEntity.getTs() + leftTimeMillsecond, () -> {
                ((View) holder.mTvTitleSeckill.getParent()).setBackgroundColor(getColor(R.color.color_d9d9d9));
                holder.mTvCountTime.setEnabled(false);
                holder.mTvTitleSeckill.setTextColor(getColor(R.color.color_b9b9b9));
            });
        }
    }

    @Override
    protected void bindCart(String productId) {
        // productId is ignored; each value change overwrites the model's count, so the buy check
        // always sees the latest number.
        holder.mNumberView.setValueChangeListener((result -> {
            cartViewModel.setCount(result);
        }));
    }
}
