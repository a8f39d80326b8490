/*
 * Builds and drives one tab of a search filter bar: a weighted FrameLayout holding a centered
 * TextView whose right drawable shows a neutral sort icon, an ascending or descending arrow, or a
 * filter icon. The TextView's selected state doubles as the "this tab is sorting" flag read by
 * isSort, and isAsc records the direction. downSort and downSorts flip between the two arrows on
 * repeated calls, while setDefault and setFilter deselect the tab.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;

public class FilterViewHolder extends BaseViewHolder {

    public TextView title;

    /**
     * Set only at creation. isDrawable allows arrow icons, and isFilter blocks them in the setSort
     * methods so a filter tab keeps its filter icon.
     */
    private boolean isDrawable;
    private boolean isFilter;
    private boolean isAsc;

    public static FilterViewHolder createViewHolder(Context context, @StringRes int titleRes, boolean isDrawable,boolean isFilter) {

        // MATCH_PARENT with weight 1 gives each tab an equal share of a horizontal LinearLayout
        // parent.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        weight.weight = 1;

        FrameLayout root = new FrameLayout(context);
        FilterViewHolder holder = new FilterViewHolder(root);

        root.setLayoutParams(weight);
        holder.title = new TextView(context);
        holder.title.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        holder.title.setTextSize(15f);
        holder.title.setTextColor(DrawableUtils.createColorStateList(R.color.color_4d4d4d, R.color.color_007dd2));
        holder.title.setText(titleRes);
        holder.title.setCompoundDrawablePadding(DensityUtil.dpToPx(5));
        root.addView(holder.title);
        // The assignment stores the flag and tests it. When both flags are true, setFilter runs
        // last and its icon wins.
        if (holder.isDrawable = isDrawable) holder.setDefault();

        if (holder.isFilter = isFilter)  holder.setFilter();
        return holder;
    }

    public FilterViewHolder(View itemView) {
        super(itemView);
    }

    public void setSortAsc() {
        if (title == null) return;
        isAsc = true;
        title.setSelected(true);
        if (isDrawable&&!isFilter) {
            title.setCompoundDrawables(null, null,
                    DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_asc), null);
        }

    }

    /**
     * Unlike setSortAsc, this writes isAsc as false while drawing the ascending arrow, and
     * setSortDescs writes true with the descending arrow. In the downSorts cycle the flag is
     * therefore the opposite of the arrow shown.
     */
    public void setSortAscs() {
        if (title == null) return;
        isAsc = false;
        title.setSelected(true);
        if (isDrawable&&!isFilter) {
            title.setCompoundDrawables(null, null,
                    DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_asc), null);
        }

    }

    public void setSortDesc() {
        if (title == null) return;
        isAsc = false;
        title.setSelected(true);
        if (isDrawable&&!isFilter) {
            title.setCompoundDrawables(null, null,
                    DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_desc), null);
        }

    }

    public void setSortDescs() {
        if (title == null) return;
        isAsc = true;
        title.setSelected(true);
        if (isDrawable&&!isFilter) {
            title.setCompoundDrawables(null, null,
                    DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_desc), null);
        }

    }

    public void setDefault() {
        if (title == null) return;
        title.setSelected(false);
        title.setCompoundDrawables(null, null,
                DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort), null);
    }

    public void setFilter() {
        if (title == null) return;
        title.setSelected(false);
        title.setCompoundDrawables(null, null,
                DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_filter), null);
    }

    /**
     * On a selected tab each call flips direction: with isAsc true it draws the descending arrow
     * and sets false, and the next call draws the ascending arrow and sets true. On an unselected
     * tab it only selects it and draws the arrow for the stored direction, skipping the isDrawable
     * and isFilter checks.
     */
    public void downSort() {

        if (isSort()) {
            if (isAsc) {
                setSortDesc();
            } else {
                setSortAsc();
            }
        } else {
            title.setSelected(true);
            if (isAsc) {
                title.setCompoundDrawables(null, null,
                        DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_asc), null);

            } else {
                title.setCompoundDrawables(null, null,
                        DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_desc), null);
            }
        }


    }

    /**
     * Same cycle as downSort but through setSortAscs and setSortDescs. For example, starting
     * selected with isAsc true gives the ascending arrow with false, then the descending arrow
     * with true.
     */
    public void downSorts() {
        if (isSort()) {
            if (isAsc) {
                setSortAscs();
            } else {
                setSortDescs();
            }
        } else {
            title.setSelected(true);
            if (isAsc) {
                title.setCompoundDrawables(null, null,
                        DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_asc), null);

            } else {
                title.setCompoundDrawables(null, null,
                        DrawableUtils.getDrawableWithBounds(title.getContext(), R.drawable.vector_sort_desc), null);
            }
        }


    }

    /**
     * Reads the TextView's selected state, so it is false after setDefault or setFilter and true
     * after any sort call; title must already be set.
     */
    public boolean isSort() {
        return title.isSelected();
    }

    public boolean isAsc() {
        return isAsc;
    }

    public void setAsc(boolean asc) {
        isAsc = asc;
    }

}
