/*
 * Lays RadioGroup children out in wrapping rows, left to right, in one of two modes held in the
 * collapsed flag. When collapsed is false, the measured height covers only the first row, room for
 * a more button is reserved on each row, and onLayout inserts that button before the first
 * overflowing child if none is present. Touching it calls toggleCollapsed, which sets collapsed to
 * true, removes the more button and appends a collapse button, after which every row is measured.
 * Touching the collapse button flips back. onMeasure and onLayout share firstRowHeight and the two
 * cached buttons.
 */
package com.oblafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;

/**
 * 自定义RadioGroup.才用流式布局。更多可折叠。
 */
public class RadioGroupEx extends RadioGroup {

    public RadioGroupEx(Context context) {
        super(context);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so a new group reports a single row; only toggleCollapsed changes it.
     */
    private boolean collapsed = false;

    /**
     * 折叠/展开切换
     */
    public void toggleCollapsed() {
        // createButton caches both buttons, so each toggle adds or removes the same two instances.
        // The more button is removed only here; onLayout adds it back when collapsed is false
        // again and a row overflows.
        collapsed = !collapsed;

        if (collapsed == true) {
            addView(createButton(R.string.text_collapse));

            if (moreButton != null) {
                removeView(moreButton);
            }
        } else {
            if (collapseButton != null) {
                removeView(collapseButton);
            }
        }
        requestLayout();
    }

    /**
     * Children are measured first, then their margin-inclusive sizes are packed into rows; width
     * is the widest row plus horizontal padding. Under an EXACTLY spec the parent's size is used
     * instead of the computed one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获得它的父容器为它设置的测量模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 如果是warp_content情况下，记录宽和高
        int width = 0;
        int height = 0;
        //记录每一行的宽度和高度
        int lineWidth = 0;
        int lineHeight = 0;
        //记录当前的childview的个数
        int childCount = getChildCount();
        //行数
        int lineCount = childCount > 0 ? 1 : 0;

        //测量子View的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //对每个子view进行测量
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            //子view占用的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            //子view占用的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            //是否换行
            if (collapsed == true) {
                // A child wraps when the current row plus that child plus the horizontal padding
                // would exceed the available width. height then gains the finished row's height,
                // and the height at the end of row one is saved as firstRowHeight.
                if (lineWidth + childWidth
                        + getPaddingLeft() + getPaddingRight() > sizeWidth) {
                    // 对比得到最大的宽度
                    width = Math.max(lineWidth, width);
                    // 重置lineWidth
                    lineWidth = childWidth;
                    // 重置lineHeight
                    height += lineHeight;
                    // 第一行结束时记录首行高度
                    if (lineCount == 1) {
                        firstRowHeight = height;
                    }
                    // 记录行数
                    lineCount++;
                    lineHeight = childHeight;
                } else {
                    // 未换行
                    lineWidth += childWidth;
                    // 每行记录最大的
                    lineHeight = Math.max(lineHeight, childHeight);
                }

                // The last row is closed here because no later child triggers a wrap; a one-row
                // group takes firstRowHeight from it.
                if (i == childCount - 1) {
                    height += lineHeight;
                    width = Math.max(lineWidth, width);

                    if (lineCount == 1) {
                        firstRowHeight = height;
                    }
                }
            } else {
                // Same wrap test as above but with the more button's width reserved. Example with
                // no padding, width 300, more width 40 and children 100 wide: the first two give
                // 140 and 240, within 300; the third gives 340, so it wraps, width becomes 200 +
                // 40 = 240 and firstRowHeight is the first row's height.
                if (lineWidth + childWidth + getMoreWidth() + getPaddingLeft() + getPaddingRight() > sizeWidth) {
                    // 对比得到最大的宽度
                    width = Math.max(lineWidth + getMoreWidth(), width);
                    // 重置lineWidth
                    lineWidth = childWidth;
                    // 重置lineHeight
                    height += lineHeight;
                    // 第一行结束时记录首行高度
                    if (lineCount == 1) {
                        firstRowHeight = height;
                    }
                    // 记录行数
                    lineCount++;
                    lineHeight = childHeight;
                } else {
                    // 未换行
                    lineWidth += childWidth;
                    // 每行记录最大的
                    lineHeight = Math.max(lineHeight, childHeight);
                }

                // Unlike the wrap case, this width does not add the more width.
                if (i == childCount - 1) {
                    height += lineHeight;
                    width = Math.max(lineWidth, width);

                    if (lineCount == 1) {
                        firstRowHeight = height;
                    }
                }
            }
        }

        width += getPaddingLeft() + getPaddingRight();

        // When collapsed is false, rows past the first are left out of the height, so only the
        // first row plus vertical padding is reported, although onLayout still places later rows
        // below it.
        if (collapsed) {
            height += getPaddingTop() + getPaddingBottom();
        } else {
            height = firstRowHeight + getPaddingTop() + getPaddingBottom();
        }

        // 如果开发者确定宽和高（match_parent/100dp），那么宽和高应该是测量得到，容器的宽和高
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }

    /**
     * Written only by onMeasure and read there for the height when collapsed is false; with no
     * children it keeps its previous value.
     */
    int firstRowHeight = 0;

    /**
     * Repeats the row packing from onMeasure against the group's own width, r - l, placing each
     * child at left plus its left margin and top plus its top margin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        // 设置子view的位置
        // 行高
        int lineHeight = 0;
        // left,top记录坐标
        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 换行
            if (collapsed == false && getMoreWidth() + left + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + getPaddingRight() > r - l) {
                // The more button is looked up by its text tag and, if absent, taken from
                // createButton, tagged, inserted at this child's index and placed at the end of
                // the current row. The overflowing child then starts the next row.
                View moreView = findViewWithTag(getContext().getText(R.string.text_more));

                if (moreView == null) {
                    moreButton = createButton(R.string.text_more);
                    moreButton.setTag(getContext().getText(R.string.text_more));
                    addView(moreButton, i);

                    moreButton.layout(lp.leftMargin + left, lp.topMargin + top,
                            lp.leftMargin + left + getMoreWidth(),
                            lp.topMargin + top + getMoreHeight());
                }

                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else if (lp.leftMargin + left + child.getMeasuredWidth() + lp.rightMargin + getPaddingRight() > r - l) {
                // 换行
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight,
                        child.getMeasuredHeight() + lp.topMargin
                                + lp.bottomMargin);
            }

            int lc = left + lp.leftMargin;
            int tc = top + lp.topMargin;
            int rc = lc + child.getMeasuredWidth();
            int bc = tc + child.getMeasuredHeight();
            child.layout(lc, tc, rc, bc);

            left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
        }

    }

    /**
     * Builds a new, unattached button styled as createButton does and measures it with UNSPECIFIED
     * specs, so the result ignores the group's width and excludes the margins on its params. It
     * uses the literal text 更多 rather than the text_more resource, so the reserved width equals
     * the inserted button's only when both texts match.
     */
    private int getMoreWidth() {
        RadioButton button = new RadioButton(getContext());
        button.setText("更多");
        button.setChecked(false);
        button.setBackground(DrawableUtils.createRoundedDrawable(R.color.color_background, 3));
        button.setTextColor(DrawableUtils.createColorStateList(R.color.color_333333, R.color.color_007dd2));
        button.setPadding(DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4));
        button.setButtonDrawable(R.color.color_transparent);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(11));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dp2px(5);
        lp.topMargin = DensityUtil.dp2px(5);
        button.setLayoutParams(lp);
        button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return button.getMeasuredWidth();
    }

    /**
     * Height counterpart of getMoreWidth, built the same way; onLayout uses it for the more
     * button's bottom edge.
     */
    private int getMoreHeight() {
        RadioButton button = new RadioButton(getContext());
        button.setText("更多");
        button.setChecked(false);
        button.setBackground(DrawableUtils.createRoundedDrawable(R.color.color_background, 3));
        button.setTextColor(DrawableUtils.createColorStateList(R.color.color_333333, R.color.color_007dd2));
        button.setPadding(DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4));
        button.setButtonDrawable(R.color.color_transparent);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(11));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dp2px(5);
        lp.topMargin = DensityUtil.dp2px(5);
        button.setLayoutParams(lp);
        button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return button.getMeasuredHeight();
    }

    /**
     * Cached by createButton. moreButton stays set after being removed, so it can be inserted
     * again.
     */
    private RadioButton collapseButton;
    private RadioButton moreButton;

    /**
     * For the collapse and more string ids, an existing cached instance is returned as is,
     * skipping the styling below; any other id gets a new, uncached button. Buttons get 4dp
     * padding, 11dp text, 5dp left and top margins and a transparent button drawable.
     */
    private RadioButton createButton(int textId) {
        RadioButton button;

        switch (textId) {
            case R.string.text_collapse: {
                if (collapseButton != null) {
                    return collapseButton;
                }
                button = new RadioButton(getContext());
                collapseButton = button;
            }
            break;
            case R.string.text_more: {
                if (moreButton != null) {
                    return moreButton;
                }
                button = new RadioButton(getContext());
                moreButton = button;
            }
            break;
            default:
                button = new RadioButton(getContext());
                break;
        }

        button.setText(getContext().getText(textId));
        button.setChecked(false);
        button.setBackground(DrawableUtils.createRoundedDrawable(R.color.color_background, 3));
        button.setTextColor(DrawableUtils.createColorStateList(R.color.color_333333, R.color.color_007dd2));
        button.setPadding(DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4));
        button.setButtonDrawable(R.color.color_transparent);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(11));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dp2px(5);
        lp.topMargin = DensityUtil.dp2px(5);
        button.setLayoutParams(lp);
        // Returning true consumes every touch event, so the RadioButton's own click and check
        // handling never runs; the toggle happens on ACTION_UP only.
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleCollapsed();
            }
            return true;
        });
        return button;
    }

}
