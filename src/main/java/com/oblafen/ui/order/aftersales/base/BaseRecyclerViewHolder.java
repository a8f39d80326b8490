/*
 * Base view holder with a helper that gives any view the theme's selectable item background, the
 * highlight shown on touch.
 */
package com.oblafen.ui.order.aftersales.base;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.oblafen.ui.R;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelectableBackground(View view) {
        TypedValue tv = new TypedValue();
        // Resolving with resolveRefs true puts the drawable's resource id into tv.resourceId,
        // which is then set as the background.
        view.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, tv, true);
        view.setBackgroundResource(tv.resourceId);
    }

    public void applySelectableBackground() {
        setSelectableBackground(itemView);
    }
}
