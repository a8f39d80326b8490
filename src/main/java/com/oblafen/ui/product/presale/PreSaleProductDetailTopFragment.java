/*
 * Shows the top section of a pre-sale product detail page, reusing the parent fragment's binding
 * and adding a quantity picker, the promotion price, the delivery date and time, and a campaign
 * countdown. The chosen quantity lives in a SeckillCartViewModel: bindProduct resets it to 1, and
 * bindCart keeps it in step with the number view afterwards.
 */
package com.oblafen.ui.product.presale;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.fragment.ProductDetailTopFragment;
import com.oblafen.ui.product.seckill.SeckillCartViewModel;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.TimeUtils;

/**
 * 预售商品 顶部
 *
 */
public class PreSaleProductDetailTopFragment extends ProductDetailTopFragment {


    protected SeckillCartViewModel seckillCartViewModel;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered on attach so the view model exists before bindProduct or bindCart run.
        seckillCartViewModel = registerViewModel(SeckillCartViewModel.class, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presale_product_detail_top_layout, container, false);
    }

    @Override
    protected void bindProduct(ProductEntity product) {
        super.bindProduct(product);


        // The view and the view model are both reset to 1 so that a rebind never leaves them
        // disagreeing.
        holder.mNumberView.setNumber(1);
        seckillCartViewModel.setCount(1);

        long price = DensityUtil.safeLong(product.promotionPrice);
        holder.mTvPrice.setText(PriceFormatter.formatYuan(price));
        holder.mTvEPrice.setText(DateUtils.parseDate(product.deliverTime, "yyyy-MM-dd"));
        holder.mTvEPriceOld.setText(DateUtils.parseDate(product.deliverTime, "HH:mm:ss"));
        // setFlags replaces the whole flag set, so any strike-through on this text is cleared and
        // only anti-aliasing stays.
        holder.mTvEPriceOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        // The countdown view may be absent from the layout, and then the whole campaign block is
        // skipped.
        if(null!=holder.mTvCountTime){
            holder.mTvCountTime.setVisibility(View.VISIBLE);
            String title ="";
            long end=0;
            boolean isStart =false;

            // The not-started and running states both count as active and use the active colors.
            // Any other status shows the ended text and hides the countdown, leaving end at 0.
            if("NOT_START".equals(product.promotionStatus)){
                end = product.leftStartTimeMillisecond;
                title="距离开始还剩：";
                isStart =true;
            }else if("HAS_STARTED".equals(product.promotionStatus)){
                end = product.leftEndTimeMillisecond;
                title="距离结束还剩：";
                isStart =true;
            }else{
                title="当前活动已结束";
                holder.mTvCountTime.setVisibility(View.GONE);
            }



            holder.mTvSpec.setText("规格：瓶");

            ((View)holder.mTvTitleSeckill.getParent()).setBackgroundColor(isStart? getColor(R.color.color_fee5e5):getColor(R.color.color_d9d9d9));
            holder.mTvTitleSeckill.setTextColor(isStart? getColor(R.color.color_fc474b) : getColor(R.color.color_b9b9b9));
            holder.mTvTitleSeckill.setText(title);
            holder.mTvCountTime.setEnabled(isStart);

            // Counts from the server time to end plus product.getTs(). When it finishes, the
            // banner switches to the inactive colors. It is also started in the ended case.
            holder.mTvCountTime.startCountDown(TimeUtils.getServerTime(getContext()), end + product.getTs(), () -> {
                ((View) holder.mTvTitleSeckill.getParent()).setBackgroundColor(getColor(R.color.color_d9d9d9));
                holder.mTvCountTime.setEnabled(false);
                holder.mTvTitleSeckill.setTextColor(getColor(R.color.color_b9b9b9));
            });
        }
    }

    @Override
    protected void bindCart(String qty) {
        // The qty argument is not read; this only forwards later number-view changes to the view
        // model.
        holder.mNumberView.setValueChangeListener(count->seckillCartViewModel.setCount(count));

    }
}
