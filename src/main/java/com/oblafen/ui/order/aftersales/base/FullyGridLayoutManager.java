/*
 * Grid layout manager that measures itself from all its children, so a RecyclerView can size to
 * its full content. onMeasure measures each item through measureChild, which fills the shared
 * childSize array. It sums one cell per row along the orientation and takes the cross size from
 * the first item. Exact measure specs override the summed sizes, and the result is stored in the
 * measured fields and passed to setMeasuredDimension.
 */
package com.oblafen.ui.order.aftersales.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * GridView布局管理器，按全部子项测量自身尺寸
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Hold the last measured size; they are only written here, through the setters.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Scratch array reused across measureChild calls: index 0 is width and index 1 is height, both
     * with margins included.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Rows are counted by i % span == 0. For example, 5 items with span 3 in vertical
        // orientation add the heights of items 0 and 3, giving two rows, each taken as tall as its
        // first item.
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == HORIZONTAL) {
                if (i % span == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // For EXACTLY the parent's size wins; AT_MOST and UNSPECIFIED keep the summed size, so
        // falling through from EXACTLY changes nothing.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredHeight(height);
        setMeasuredWidth(width);
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] childDimensions) {
        // Positions past the adapter count are skipped, which leaves childDimensions holding the
        // previous item's values.
        if (position < getItemCount()) {
            try {
                //测量Item View规格
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    // The view taken from the recycler is measured with padding deducted and
                    // margins added, then handed back with recycleView so layout can reuse it.
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    //得到item的宽和高并存储
                    childDimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    childDimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    //回收掉临时View
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Any exception while fetching or measuring is only printed; childDimensions keeps
                // its earlier values and the loop goes on.
                e.printStackTrace();
            }
        }
    }
}
