/*
 * Binds the image, title and delete views of PhotoAdapter's image holder by id from source, and
 * unbind releases them. findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.oblafen.ui.order.aftersales.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PhotoAdapter$ImageViewHolder_ViewBinding implements Unbinder {
    private PhotoAdapter.ImageViewHolder target;

    @UiThread
    public PhotoAdapter$ImageViewHolder_ViewBinding(PhotoAdapter.ImageViewHolder target, View source) {
        this.target = target;

        // The quoted field names appear in the error message when a lookup fails.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        PhotoAdapter.ImageViewHolder target = this.target;
        // After the first unbind target is null, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.title = null;
        target.imgDelete = null;
    }
}
