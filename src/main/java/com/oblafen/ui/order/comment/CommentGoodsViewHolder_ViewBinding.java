/*
 * Connects CommentGoodsViewHolder's itemContainer field to the R.id.item_container view when
 * ButterKnife.bind runs in the holder's constructor, and clears it in unbind.
 */
package com.oblafen.ui.order.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CommentGoodsViewHolder_ViewBinding implements Unbinder {
    private CommentGoodsViewHolder target;

    @UiThread
    public CommentGoodsViewHolder_ViewBinding(CommentGoodsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, so binding
        // fails at once instead of leaving the field null.
        target.itemContainer =  Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentGoodsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemContainer = null;
    }
}
