/*
 * Holds the order-info views of a preview page and builds its payment rows. The constructor binds
 * every field and caps the remark length. createScanPays rebuilds the rows in layoutPay from a
 * payment list, shows that layout, checks the row matching a paymentId, and reports clicks only
 * for entities whose isStatus is true.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import rx.functions.Action1;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.PayWayViewHolder;
import com.oblafen.widget.SettingsItemView;

import java.util.List;

/**
 * 预览页面订单相关信息
 */
public class PreviewInfoViewHolder extends BaseViewHolder {


    @BindView(R.id.view_pay_type)
    public SettingsItemView viewPayType;

    @BindView(R.id.view_select_gifts)
    public SettingsItemView viewSelectGifts;


    @BindView(R.id.view_select_price_gifts)
    public SettingsItemView viewSelectPriceGifts;

    @BindView(R.id.view_e_invoice)
    public SettingsItemView viewEInvoice;

    @BindView(R.id.layout_order_remark)
    public LinearLayout layoutOrderRemark;

    @BindView(R.id.edit_order_remark)
    public EditText editOrderRemark;

    @BindView(R.id.layout_pay)
    public LinearLayout layoutPay;

    @BindView(R.id.alipay_rb)
    RadioButton alipayRb;
    @BindView(R.id.advance_tips_tv)
    public TextView advanceTipsTv;
    @BindView(R.id.pay_rg)
    public RadioGroup payRgroup;

    public PreviewInfoViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // setFilters replaces any filters the layout gave this EditText; LengthFilter(50) trims
        // typed or pasted text so it never goes past 50 characters, so pasting 60 into an empty
        // field keeps the first 50.
        editOrderRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

    }


    public void createScanPays(List<PaymentTypeEntity> entityList, String paymentId, Action1<String> callback) {
        viewPayType.setArrow(null);
        if (entityList != null && layoutPay != null) {
            layoutPay.removeAllViews();
            // layoutPay is made visible only when a list is given; a null list leaves both the
            // rows and the visibility as they were.
            layoutPay.setVisibility(View.VISIBLE);
            for (PaymentTypeEntity it : entityList) {
                PayWayViewHolder viewHolder = PayWayViewHolder.createPayView(layoutPay, it);
                if (callback != null)
                    viewHolder.itemView.setOnClickListener(v -> {
                        // A row whose entity has isStatus false is still built and checked as
                        // usual, but clicking it reports nothing.
                        if (it.isStatus) {
                            if (callback != null) {
                                callback.call(it.paymentId);
                            }
                        }
                    });
                if (paymentId != null && paymentId.equals(it.paymentId)) {
                    viewHolder.setChecked(true);
                } else {
                    viewHolder.setChecked(false);
                }
            }

        }

    }

}
