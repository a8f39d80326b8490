/*
 * Holds the five header text views (order id, time, money, status and tip), which the detail
 * fragment fills or hides from the refund entity; ButterKnife.bind in the constructor sets them
 * from itemView.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class ServiceOrderHeadStatusViewHolder extends BaseViewHolder {

    @BindView(R.id.text_order_id)
    TextView textOrderId;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.text_money)
    TextView textMoney;
    @BindView(R.id.text_status)
    TextView textStatus;
    @BindView(R.id.text_tip)
    TextView textTip;

    public ServiceOrderHeadStatusViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
