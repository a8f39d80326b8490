/*
 * Exposes the contact section's llShop layout and its name, phone and address text views as public
 * fields. They are bound in the constructor, ready for the caller of addContactView to fill.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class ServiceOrderContactViewHolder extends BaseViewHolder {

    @BindView(R.id.ll_shop)
    public LinearLayout llShop;
    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.text_phone)
    public TextView textPhone;
    @BindView(R.id.text_address)
    public TextView textAddress;

    public ServiceOrderContactViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
