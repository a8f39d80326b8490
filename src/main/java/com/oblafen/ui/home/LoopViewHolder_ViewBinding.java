/*
 * Binds a LoopViewHolder's icon and ticker fields to views in a source view, and clears them on
 * unbind. A lookup throws if its id is missing; unbind can run once, and a second call throws
 * IllegalStateException.
 */
package com.oblafen.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.LoopTextView;

public class LoopViewHolder_ViewBinding implements Unbinder {

    private LoopViewHolder target;

    @UiThread
    public LoopViewHolder_ViewBinding(LoopViewHolder target, View source) {
        this.target = target;
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mLoopView = Utils.findRequiredViewAsType(source, R.id.loop_view, "field 'mLoopView'", LoopTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoopViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so a later call sees the bindings
        // as gone.
        this.target = null;
        target.mIcon = null;
        target.mLoopView = null;
    }
}
