/*
 * Binds OrderGoodsViewHolder's four view fields by id and clears them on unbind.
 * Utils.findRequiredViewAsType fails at bind time, naming the field, if an id is missing or holds
 * a view of another type.
 */
package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderGoodsViewHolder_ViewBinding implements Unbinder {
    private OrderGoodsViewHolder target;

    @UiThread
    public OrderGoodsViewHolder_ViewBinding(OrderGoodsViewHolder target, View source) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'",
                TextView.class);
        target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'",
                TextView.class);
        target.locationLinear = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLinear'",
                LinearLayout.class);
        target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderGoodsViewHolder target = this.target;
        // unbind can succeed only once; target is nulled before the fields are cleared, so a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.locationTv = null;
        target.locationLinear = null;
        target.itemContainer = null;
    }
}
