/*
 * Fills the five view fields of CupPriceProductViewHolder by id from the item view. Every lookup
 * is required, so a missing or wrongly typed view fails when the binding is created, with the
 * field name in the message. unbind clears the fields.
 */
package com.oblafen.ui.product.cutprice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CutPriceListFragment$CupPriceProductViewHolder_ViewBinding implements Unbinder {
    private CutPriceListFragment.CupPriceProductViewHolder target;

    @UiThread
    public CutPriceListFragment$CupPriceProductViewHolder_ViewBinding(CutPriceListFragment.CupPriceProductViewHolder target, View source) {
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
        CutPriceListFragment.CupPriceProductViewHolder target = this.target;
        // Unbinding is one-shot: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mTextName = null;
        target.mBtnConfirm = null;
        target.mTextPrice = null;
        target.mTextPriceHis = null;
    }
}
