/*
 * Row holder for the invitation list: ButterKnife binds the two text views in the constructor, and
 * setVelae copies an InvitationItem's phone and item strings into them.
 */
package com.oblafen.ui.user.feedback.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.ui.user.feedback.model.InvitationItem;

public class MyInvitationViewHolder extends BaseViewHolder {
    @BindView(R.id.tv_in_phone)
    TextView tvPhone;
    @BindView(R.id.tv_in_item)
    TextView tvItem;

    public MyInvitationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);

    }

    public void setVelae(InvitationItem items){
        tvPhone.setText(items.phone);
        tvItem.setText(items.item);
    }
}
