/*
 * Shows a price-cut product's top section: the promotion price, the cut price and a countdown
 * banner whose text and colours depend on whether the promotion has not started, is running or has
 * ended. The purchase count always starts at 1 on each bind, and later changes in the number view
 * are written into SeckillCartViewModel, so that view model holds the quantity chosen on this
 * screen.
 */
package com.oblafen.ui.product.cutprice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.fragment.ProductDetailTopFragment;
import com.oblafen.ui.product.seckill.SeckillCartViewModel;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;

public class CutPriceProductDetailTopFragment extends ProductDetailTopFragment {

    protected SeckillCartViewModel seckillCartViewModel;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registered on attach so it exists before bindProduct and bindCart use it.
        seckillCartViewModel = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cutprice_product_detail_top_layout, container, false);
    }

    @Override
    protected void bindProduct(ProductEntity product) {
        super.bindProduct(product);
        // These defaults (disabled, no remaining time) are what the ended branch keeps.
        boolean isEnable = false;
        String title = null;
        long timeAfter = 0;
        // Each bind resets both the widget and the view model to 1, so a reload drops any count
        // the user had picked.
        holder.mNumberView.setNumber(1);
        seckillCartViewModel.setCount(1);
        String notStart = "NOT_START";
        String hasStarted = "HAS_STARTED";
        // safeLong turns the raw promotionPrice and cutPrice into longs before they are formatted
        // as yuan.
        holder.mTvPrice.setText(PriceFormatter.formatYuan(DensityUtil.safeLong(product.promotionPrice)));
        holder.mTvEPrice.setText(PriceFormatter.formatYuan(DensityUtil.safeLong(product.cutPrice)));
        // The countdown view may be absent from the layout; without it the banner, spec text and
        // countdown are all skipped.
        if (holder.mTvCountTime != null) {
            holder.mTvCountTime.setVisibility(View.VISIBLE);
            // The comparison starts from the constant, so a null promotionStatus falls through to
            // the ended branch.
            if (notStart.equals(product.promotionStatus)) {
                timeAfter = product.leftStartTimeMillisecond;
                title = "距离开始还剩：";
                isEnable = true;
            } else if (hasStarted.equals(product.promotionStatus)) {
                timeAfter = product.leftEndTimeMillisecond;
                title = "距离结束还剩：";
                isEnable = true;
            } else {
                // The view is hidden, but startCountDown below still runs with timeAfter 0.
                holder.mTvCountTime.setVisibility(View.GONE);
                timeAfter = 0;
                title = "当前活动已结束";
            }
            holder.mTvSpec.setText("规格：瓶");
            ((View) holder.mTvTitleSeckill.getParent()).setBackgroundColor(isEnable ? getColor(R.color.color_fee5e5) : getColor(R.color.color_d9d9d9));
            holder.mTvTitleSeckill.setTextColor(isEnable ? getColor(R.color.color_fc474b) : getColor(R.color.color_b9b9b9));
            holder.mTvTitleSeckill.setText(title);
            holder.mTvCountTime.setEnabled(isEnable);
            // The target time is the remaining milliseconds for the chosen phase plus
            // product.getTs(), counted against TimeUtils.serverTime. When it finishes, the
            // callback greys the banner the same way the ended state does but leaves the title
            // text as it was.
            holder.mTvCountTime.startCountDown(TimeUtils.serverTime(getContext()), timeAfter + product.getTs(), () -> {
                ((View) holder.mTvTitleSeckill.getParent()).setBackgroundColor(getColor(R.color.color_d9d9d9));
                holder.mTvCountTime.setEnabled(false);
                holder.mTvTitleSeckill.setTextColor(getColor(R.color.color_b9b9b9));
            });
        }
    }

    @Override
    protected void bindCart(String status) {
        // Does not call super and ignores status; the only cart wiring is pushing each number-view
        // change into seckillCartViewModel.
        holder.mNumberView.setValueChangeListener(value -> seckillCartViewModel.setCount(value));
    }
}
