/*
 * Sets the offsets of each grid cell so neighbouring columns sit horizontalSpacing apart and every
 * row has verticalSpacing above it, using the span index from GridLayoutManager when there is one
 * and the adapter position otherwise.
 */
package com.oblafen.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：同一行相邻两格之间留 horizontalSpacing，每行上方留 verticalSpacing。
 * 占满整行的条目（如 BaseQuickAdapter 的头部）不加间距。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so nothing
        // here changes its offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A cell whose span covers the whole row gets zero on all four sides, so it lines up
            // with the list edges.
            if (params.getSpanSize() >= spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            column = params.getSpanIndex();
        } else {
            // Without a GridLayoutManager the column comes from the position alone, which matches
            // the layout only when every cell takes one column.
            column = position % spanCount;
        }
        // Each cell gives up the same total width: for 2 columns and 6px the left cell keeps 3px on
        // its right and the right cell 3px on its left.
        outRect.left = column * horizontalSpacing / spanCount;
        // With 3 columns and 9px: column 0 gets left 0 and right 6, column 1 gets 3 and 3, column
        // 2 gets 6 and 0, so every cell gives up 6px.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Every row gets this top offset, the first row included, and no row gets a bottom offset.
        outRect.top = verticalSpacing;
        outRect.bottom = 0;
    }
}
