/*
 * Binds the add button of PhotoAdapter's add-image holder: the constructor finds the view by id in
 * source and stores it on the holder, and unbind nulls that reference again.
 */
package com.oblafen.ui.order.aftersales.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PhotoAdapter$AddImageViewHolder_ViewBinding implements Unbinder {
    private PhotoAdapter.AddImageViewHolder target;

    @UiThread
    public PhotoAdapter$AddImageViewHolder_ViewBinding(PhotoAdapter.AddImageViewHolder target, View source) {
        this.target = target;

        target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        PhotoAdapter.AddImageViewHolder target = this.target;
        // unbind may run only once; a second call throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addButton = null;
    }
}
