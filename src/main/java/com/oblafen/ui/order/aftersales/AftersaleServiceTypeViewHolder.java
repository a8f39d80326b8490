/*
 * Holds the after-sales service-type section, a radio group with two options bound by ButterKnife
 * in the constructor. The group is public so the fragment can listen to it and set its default.
 */
package com.oblafen.ui.order.aftersales;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class AftersaleServiceTypeViewHolder extends BaseViewHolder {


    @BindView(R.id.radio_button1)
    RadioButton radioButton1;
    @BindView(R.id.radio_button2)
    RadioButton radioButton2;

    @BindView(R.id.radio_group)
    public RadioGroup mRadioGroup;
    public AftersaleServiceTypeViewHolder(View view) {
        super(view);
        ButterKnife.bind(this,view);
    }


}
