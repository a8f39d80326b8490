/*
 * Holds the goods section views: coupon and discount rows, a goods container, counts, totals, two
 * images and a location label. The constructor binds them all by id, and the class has no logic of
 * its own, so callers fill these public fields.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class OrderGoodsViewHolder extends BaseViewHolder {

    @BindView(R.id.view_coupon)
    public SettingsItemView viewCoupon;

    @BindView(R.id.view_discount_activity)
    public SettingsItemView viewDiscountActivity;

    @BindView(R.id.order_coupon_linear)
    public LinearLayout orderCouponLinear;

    @BindView(R.id.layout_goods)
    public LinearLayout layoutGoods;

    @BindView(R.id.text_number)
    public TextView textNumber;

    @BindView(R.id.text_title)
    public TextView textTitle;

    @BindView(R.id.text_total)
    public TextView textTotal;

    @BindView(R.id.icon)
    public ImageView icon;

    @BindView(R.id.icon2)
    public ImageView icon2;

    @BindView(R.id.text_number2)
    public TextView textNumber2;
    @BindView(R.id.location_tv)
    public TextView mTextViewLocation;
    @BindView(R.id.text_total_money)
    public TextView totalMoney;
    /**
     * The "小计：" label before totalMoney; the field is named for what it shows, while the layout
     * id stays textView45.
     */
    @BindView(R.id.textView45)
    public TextView subtotalLabel;

    public OrderGoodsViewHolder(View view) {
        super(view);
        // Every field is set only after this call; before it, all thirteen are null.
        ButterKnife.bind(this, view);

    }
}
