/*
 * Holds the views of the order-success header, binding them in the constructor and keeping the
 * returned Unbinder so the owning fragment can release them. The fields are public so that the
 * fragment and its subclass can set text and images directly.
 */
package com.oblafen.ui.order.success;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class OrderSuccessViewHolder extends BaseViewHolder {

    @BindView(R.id.text_order_id)
    public TextView textOrderCode;
    @BindView(R.id.btn_show)
    public TextView btnDetail;
    @BindView(R.id.btn_go_on_shopping)
    public TextView btnShopping;
    @BindView(R.id.icon_tip)
    public ImageView mIconTip;
    @BindView(R.id.icon)
    public ImageView icon;

    /**
     * This field is set in the constructor and used only by unbinder(); calling unbinder() a
     * second time throws, because the binding has already been cleared.
     */
    Unbinder mUnbinder;

    public OrderSuccessViewHolder(View view) {
        super(view);
        mUnbinder = ButterKnife.bind(this,view);
    }

    public void unbinder(){
        mUnbinder.unbind();
    }

}
