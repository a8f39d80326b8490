/*
 * Renders one points record: its title, its time formatted to the second, and a score line. The
 * score line is the record's unit, a space, the absolute point amount and a fixed suffix.
 */
package com.oblafen.ui.user.integral;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.IntegralDetailEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DateUtils;

public class IntegralAdapter extends BaseQuickAdapter<IntegralDetailEntity, BaseViewHolder> {

    public IntegralAdapter() {
        super(R.layout.item_integral_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralDetailEntity item) {
        bindIntegral((com.oblafen.base.BaseViewHolder) helper, item);
    }

    protected void bindIntegral(com.oblafen.base.BaseViewHolder mViewHolder, IntegralDetailEntity item) {
        mViewHolder.setText(R.id.tv_title, item.getTitle());
        mViewHolder.setText(R.id.tv_time, DateUtils.formatDate(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // `Math.abs` drops the sign, so any plus or minus shown has to come from `getUnit()`. For
        // example, an integral of -30 is shown as 30.
        mViewHolder.setText(R.id.tv_score, item.getUnit() + " "+Math.abs(item.getIntegral()) + "积分");
    }
}
