/*
 * Wraps the single button of the service order button section, binding it in the constructor so
 * callers can use the public btn field straight away.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class ServiceOrderButtonViewHolder extends BaseViewHolder {

    @BindView(R.id.btn)
    public Button btn;

    public ServiceOrderButtonViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
