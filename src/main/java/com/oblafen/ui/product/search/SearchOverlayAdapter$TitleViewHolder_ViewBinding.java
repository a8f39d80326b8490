/*
 * Binds a SearchOverlayAdapter.TitleViewHolder to the views under a given root: the constructor
 * looks up title, title1 and image_delete and stores them in the holder's fields, and unbind nulls
 * them again. findRequiredViewAsType throws if a view is missing or has another type, naming the
 * field in the message.
 */
package com.oblafen.ui.product.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SearchOverlayAdapter$TitleViewHolder_ViewBinding implements Unbinder {
    private SearchOverlayAdapter.TitleViewHolder target;

    @UiThread
    public SearchOverlayAdapter$TitleViewHolder_ViewBinding(SearchOverlayAdapter.TitleViewHolder target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTitle1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'mTitle1'", TextView.class);
        target.mImageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'mImageDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchOverlayAdapter.TitleViewHolder target = this.target;
        // The first unbind nulls target, so a second call fails here instead of clearing fields
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mTitle1 = null;
        target.mImageDelete = null;
    }
}
