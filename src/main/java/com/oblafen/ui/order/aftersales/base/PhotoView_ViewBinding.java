/*
 * Binds PhotoView's recyclerView by id from the inflated source and throws if the view is missing
 * or not a RecyclerView; unbind clears the reference.
 */
package com.oblafen.ui.order.aftersales.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PhotoView_ViewBinding implements Unbinder {
    private PhotoView target;

    @UiThread
    public PhotoView_ViewBinding(PhotoView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        PhotoView target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
