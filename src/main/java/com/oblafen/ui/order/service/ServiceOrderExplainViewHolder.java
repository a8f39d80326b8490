/*
 * Holds the single SettingsItemView row that the detail fragment uses as its tappable logistics
 * entry, bound by ButterKnife in the constructor.
 */
package com.oblafen.ui.order.service;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class ServiceOrderExplainViewHolder extends BaseViewHolder {

    @BindView(R.id.textexplain)
    SettingsItemView textexplain;

    public ServiceOrderExplainViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
