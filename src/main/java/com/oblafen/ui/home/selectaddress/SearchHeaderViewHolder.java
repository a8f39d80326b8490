/*
 * Holds the header row of the address selection list, showing the current address and a relocate
 * button. Both views are bound in the constructor.
 */
package com.oblafen.ui.home.selectaddress;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class SearchHeaderViewHolder extends BaseViewHolder {

    @BindView(R.id.text_address)
    TextView textAddress;
    @BindView(R.id.button_relocation)
    TextView buttonRelocation;

    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Inflates the header layout with no parent, so its root layout parameters are not applied
     * until a container adds it.
     */
    public static SearchHeaderViewHolder createViewHolder(Context context) {
        View itemView = View.inflate(context, R.layout.view_select_address_header_layout, null);
        return new SearchHeaderViewHolder(itemView);
    }

}
