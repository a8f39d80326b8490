// Stand-in for RecyclerView-FlexibleDivider 1.4.x's FlexibleDividerDecoration; a replacement written for this project.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that paints a divider after each row (a row of a grid counts once). The last
 * row gets one only when asked for; rows the {@link VisibilityProvider} hides get none and take no
 * space for it.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final ColorProvider mColorProvider;
    protected final VisibilityProvider mVisibilityProvider;
    protected final int mSize;
    protected final boolean mShowLastDivider;
    private final Paint mPaint = new Paint();

    /**
     * The settings are passed in directly and the divider is always a solid colour. The library
     * builds the decoration from a Builder and can also paint dividers with a Drawable or Paint
     * provider, which this stub cannot do.
     */
    protected FlexibleDividerDecoration(ColorProvider colorProvider, VisibilityProvider visibilityProvider,
                                        int size, boolean showLastDivider) {
        mColorProvider = colorProvider;
        mVisibilityProvider = visibilityProvider;
        mSize = size;
        mShowLastDivider = showLastDivider;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int lastDividerOffset = getLastDividerOffset(parent);
        int lastGroup = -1;
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!mShowLastDivider && position >= itemCount - lastDividerOffset) {
                continue;
            }
            int group = getGroupIndex(position, parent);
            if (group == lastGroup || mVisibilityProvider.shouldHideDivider(group, parent)) {
                continue;
            }
            lastGroup = group;
            getDividerBound(group, parent, child, bounds);
            mPaint.setColor(mColorProvider.dividerColor(group, parent));
            c.drawRect(bounds, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        rect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(v);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        if (!mShowLastDivider && position >= adapter.getItemCount() - getLastDividerOffset(parent)) {
            return;
        }
        int group = getGroupIndex(position, parent);
        if (mVisibilityProvider.shouldHideDivider(group, parent)) {
            return;
        }
        setItemOffsets(rect, group, parent);
    }

    /**
     * How many items share the last row (1 outside a grid).
     */
    private int getLastDividerOffset(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            for (int i = itemCount - 1; i >= 0; i--) {
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) {
                    return itemCount - i;
                }
            }
        }
        return 1;
    }

    /**
     * The row of a position: its span group in a grid, the position itself otherwise.
     */
    private int getGroupIndex(int position, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            return layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, layoutManager.getSpanCount());
        }
        return position;
    }

    protected abstract void getDividerBound(int position, RecyclerView parent, View child, Rect bounds);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /**
     * Divider colour per row.
     */
    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    /**
     * Rows whose divider is left out.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
