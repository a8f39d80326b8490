/*
 * Binds the name, number and copy-button views of a logistics row at construction. Filling them
 * and handling the copy tap are left to callers, which can reach the public fields.
 */
package com.oblafen.ui.order.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class OrderLogisticsViewHolder extends BaseViewHolder {
    @BindView(R.id.text_name)
    public TextView mTextName;
    @BindView(R.id.text_no)
    public TextView mTextNo;
    @BindView(R.id.btn_copy)
    public TextView mBtnCopy;

    public OrderLogisticsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
