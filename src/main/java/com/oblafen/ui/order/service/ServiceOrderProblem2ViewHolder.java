/*
 * Wraps the audit remark section, exposing one text view that the detail fragment sets to the
 * entity's auditMark, or to an empty string when that is null.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class ServiceOrderProblem2ViewHolder extends BaseViewHolder {



    @BindView(R.id.text_problem_explain)
    TextView textProblemExplain;

    public ServiceOrderProblem2ViewHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(this, itemView);

    }
}
