/*
 * Holds the views of an address block, three TextViews and two EditTexts, which ButterKnife finds
 * by id in the constructor; the fields are public so outside code can fill or read them.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

public class OrderAddressViewHolder extends BaseViewHolder {

    @BindView(R.id.text_name)
    public TextView tvName;

    @BindView(R.id.text_phone)
    public TextView tvTel;

    @BindView(R.id.text_address)
    public TextView tvAddrees;

    @BindView(R.id.edit_username)
    public EditText tvuInuptName;

    @BindView(R.id.edit_iphone)
    public EditText tvPhone;

    public OrderAddressViewHolder(View view) {
        super(view);
        // The fields stay null until this call returns, so binding has to come before any other
        // use of them.
        ButterKnife.bind(this, view);
        ViewClicks.clicks(view).subscribe(event -> {
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
