/*
 * Connects the five row views of PreSaleListFragment.PreSaleProductViewHolder (icon, name, button,
 * price and participant count) to the views with matching ids in a product row. unbind releases
 * those references. Every lookup is required and cast to the stated type, so a missing id or a
 * view of the wrong type fails at construction.
 */
package com.oblafen.ui.product.presale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PreSaleListFragment$PreSaleProductViewHolder_ViewBinding implements Unbinder {
    private PreSaleListFragment.PreSaleProductViewHolder target;

    @UiThread
    public PreSaleListFragment$PreSaleProductViewHolder_ViewBinding(PreSaleListFragment.PreSaleProductViewHolder target, View source) {
        this.target = target;

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextPriceHis = Utils.findRequiredViewAsType(source, R.id.text_price_his, "field 'mTextPriceHis'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the field into a local lets this check and the clearing below work on one
        // reference.
        PreSaleListFragment.PreSaleProductViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this, a second unbind call throws instead of clearing again.
        this.target = null;

        target.mIcon = null;
        target.mTextName = null;
        target.mBtnConfirm = null;
        target.mTextPrice = null;
        target.mTextPriceHis = null;
    }
}
