/*
 * Wires CouponView's child views into its fields: the constructor looks up each id in source and
 * assigns the view, and unbind nulls the same five fields so the view no longer holds them.
 */
package com.oblafen.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CouponView_ViewBinding implements Unbinder {
    private CouponView target;

    @UiThread
    public CouponView_ViewBinding(CouponView target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is absent or the view has the wrong
        // type; the quoted field name appears in that message.
        target.textNumber = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'textNumber'", TextView.class);
        target.textUnit = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'textUnit'", TextView.class);
        target.textUnitZhe = Utils.findRequiredViewAsType(source, R.id.text_unit_zhe, "field 'textUnitZhe'", TextView.class);
        target.textCoupon = Utils.findRequiredViewAsType(source, R.id.text_coupon_name, "field 'textCoupon'", TextView.class);
        target.badge_background = Utils.findRequiredViewAsType(source, R.id.badge_background, "field 'badge_background'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponView target = this.target;
        // A second unbind call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textNumber = null;
        target.textUnit = null;
        target.textUnitZhe = null;
        target.textCoupon = null;
        target.badge_background = null;
    }
}
