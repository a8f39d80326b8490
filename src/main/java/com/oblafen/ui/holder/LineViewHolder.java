/*
 * Builds view holders for divider rows. The factories inflate either the default divider layout or
 * a given layout, with no parent view, and bind no data.
 */
package com.oblafen.ui.holder;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class LineViewHolder extends BaseViewHolder {

    public LineViewHolder(View convertView) {
        super(convertView);
    }

    public static final LineViewHolder createLineHolder() {
        return new LineViewHolder(inflater(R.layout.include_divider_10_efefef, null));
    }

    public static final LineViewHolder createLineHolder(@LayoutRes int layoutId) {
        return new LineViewHolder(inflater(layoutId, null));
    }
}
