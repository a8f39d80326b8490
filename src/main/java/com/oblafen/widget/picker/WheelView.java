/*
 * A single-column wheel that draws its items around the centre line according to a fractional
 * position measured in items. A drag moves that position directly. On release, an OverScroller
 * either flings it in pixel space or animates it to the nearest whole item, and settleTask applies
 * the scroller once per frame. When the wheel rests exactly on an item, select records it and
 * calls the listener. setItems and the style setters change state without calling the listener.
 */
package com.oblafen.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动一列文字，停下时对齐到中间一项，中间一项就是选中项。
 * 拖动、快速滑动或点击上下的项都可以换选中项；offset 是 wrap_content 时中间项上下各显示的项数。
 */
public class WheelView extends View {

    /**
     * Length in milliseconds of the animation that lines an item up with the centre.
     */
    private static final int SNAP_DURATION = 200;

    /**
     * 滚动停下、选中项确定时回调
     */
    public interface OnWheelListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    /**
     * Current scroll position in items: 2.0 centres item 2, 2.5 sits between items 2 and 3.
     */
    private float position;
    private int offset = 1;
    private float textSize;
    private int textColorNormal = 0xffbbbbbb;
    private int textColorFocus = 0xff0288ce;
    private boolean lineVisible = true;
    private int lineColor = 0xff83cde6;
    private OnWheelListener onWheelListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * downY is used only to test the touch slop. lastY is used for the per-move delta, so a drag
     * moves by the finger's change since the previous event.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * True while settleTask should keep stepping. Clearing it makes an already posted step return
     * at once.
     */
    private boolean settling;
    /**
     * Moves the wheel along the running scroller once per animation frame.
     */
    private final Runnable settleTask = this::settleStep;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // The default text size is 16sp converted to pixels. itemHeight and the measured size both
        // derive from it.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The divider lines are at least 1px thick and grow with screen density.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ---------------------------------------------------------------- data

    /**
     * 换一组数据并选中 index（超出范围时取最近的一项），不回调监听
     */
    public void setItems(List<String> newItems, int index) {
        // Any running fling or snap is stopped first, so it cannot move the wheel across the new
        // items or select one of them.
        stopSettling();
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // With 5 items, index 9 becomes 4 and -1 becomes 0. An empty list gives 0, which still
        // leaves no selected item to report.
        selectedIndex = clampIndex(index);
        // position jumps to the chosen item without animation, and no callback follows.
        position = selectedIndex;
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    // ---------------------------------------------------------------- style

    /**
     * 文字大小，单位 sp
     */
    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    /**
     * 选中项的文字颜色
     */
    public void setTextColor(int focusColor) {
        // Only the centre item's colour changes; the other rows keep their colour.
        textColorFocus = focusColor;
        invalidate();
    }

    public void setTextColor(int normalColor, int focusColor) {
        textColorNormal = normalColor;
        textColorFocus = focusColor;
        invalidate();
    }

    /**
     * 是否在选中项上下画线
     */
    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * 选中项上下各显示几项（决定 wrap_content 的高度）
     */
    public void setOffset(int offset) {
        // Values below 1 become 1, so the wheel always leaves room for at least one row above and
        // below the centre.
        this.offset = Math.max(1, offset);
        requestLayout();
        invalidate();
    }

    private int itemHeight() {
        // Rows are 2.5 text heights tall; a 40px text size gives 100px rows.
        return Math.round(textSize * 2.5f);
    }

    private int clampIndex(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private float clampPosition(float value) {
        // Keeps the scroll between the first and last item, so dragging past either end stops
        // there. With no items the range collapses to 0.
        return Math.max(0f, Math.min(Math.max(0, items.size() - 1), value));
    }

    // ---------------------------------------------------------------- measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item == null ? "" : item));
        }
        // One text size of space on each side of the widest item. Null items measure as empty
        // strings.
        int wantedWidth = Math.round(widest + textSize * 2) + getPaddingLeft() + getPaddingRight();
        // With offset 2 and 100px rows, the wanted height is 5 rows, 500px, plus padding.
        int wantedHeight = itemHeight() * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        textPaint.setTextSize(textSize);
        // ascent is negative and descent positive, so this shift puts the middle of the glyphs on
        // y instead of the baseline.
        float baselineShift = -(textPaint.descent() + textPaint.ascent()) / 2f;

        if (!items.isEmpty()) {
            // The number of rows from the centre to the top edge, plus one, so partly visible rows
            // at the edges are drawn too.
            float halfVisible = centerY / itemHeight + 1;
            int first = Math.max(0, (int) Math.floor(position - halfVisible));
            int last = Math.min(items.size() - 1, (int) Math.ceil(position + halfVisible));
            for (int i = first; i <= last; i++) {
                float distance = Math.abs(i - position);
                // Each row sits its distance from position times the row height away from the
                // centre. At position 2.5, item 2 is half a row above centre and item 3 half a row
                // below.
                float y = centerY + (i - position) * itemHeight;
                // The focus colour goes to whichever item is less than half a row from the centre,
                // so it changes hands mid-drag.
                textPaint.setColor(distance < 0.5f ? textColorFocus : textColorNormal);
                // Items fade out towards the edges: fully opaque in the centre, faint beyond offset.
                float fade = Math.max(0.2f, 1f - distance / (offset + 1.5f));
                // setColor resets the paint's alpha, so the fade is applied after it as a share of
                // the colour's own alpha.
                textPaint.setAlpha(Math.round(Color.alpha(textPaint.getColor()) * fade));
                String text = items.get(i) == null ? "" : items.get(i);
                canvas.drawText(text, centerX, y + baselineShift, textPaint);
            }
        }

        if (lineVisible) {
            linePaint.setColor(lineColor);
            // The two lines frame the centre row, one half row above the centre and one half row
            // below.
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
        }
    }

    // ---------------------------------------------------------------- touch and scroll

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the wheel receives none of the rest of this gesture.
        if (items.isEmpty() || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a moving wheel where it is.
                stopSettling();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves smaller than the touch slop leave dragging false, so the gesture can still
                // end as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The content follows the finger: a 50px move down with 100px rows lowers
                    // position by 0.5, which brings earlier items toward the centre.
                    position = clampPosition(position - (event.getY() - lastY) / itemHeight);
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The fling runs in pixels from the current scroll and is bounded to the
                        // first and last item. The velocity is negated because a downward swipe
                        // lowers position.
                        scroller.fling(0, Math.round(position * itemHeight), 0, Math.round(-velocity),
                                0, 0, 0, (items.size() - 1) * itemHeight);
                        startSettling();
                    } else {
                        // A release too slow to fling lines up with the nearest item.
                        snapTo(Math.round(position));
                    }
                } else {
                    // A tap above or below the centre selects the tapped item.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap 120px below the centre with 100px rows adds 1.2 to position and rounds
                    // to the next item; a tap near the centre stays on the current one.
                    snapTo(Math.round(position + (event.getY() - centerY) / itemHeight));
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still lines up on the nearest item, so the wheel never rests
                // between rows.
                snapTo(Math.round(position));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // dragging is reset here as well, so the next gesture starts undecided.
        dragging = false;
    }

    /**
     * Scrolls to the item; once there it becomes the selected item.
     */
    private void snapTo(int index) {
        // Out-of-range indices snap to the first or last item.
        int target = clampIndex(index);
        int itemHeight = itemHeight();
        int from = Math.round(position * itemHeight);
        int to = target * itemHeight;
        // Positions are compared in whole pixels. The animated case finishes exactly on the
        // target, and settleStep then calls snapTo again, which takes the else branch and selects.
        if (from != to) {
            scroller.startScroll(0, from, 0, to - from, SNAP_DURATION);
            startSettling();
        } else {
            // Setting position to the integer removes any rounding left from the drag, so drawing
            // lines up exactly.
            position = target;
            invalidate();
            select(target);
        }
    }

    private void startSettling() {
        settling = true;
        // Any step already posted is removed first, so the wheel advances once per frame.
        removeCallbacks(settleTask);
        postOnAnimation(settleTask);
    }

    private void stopSettling() {
        scroller.forceFinished(true);
        settling = false;
        removeCallbacks(settleTask);
    }

    private void settleStep() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // The scroller works in pixels; dividing by the row height turns its offset back into
            // an item position.
            position = clampPosition(scroller.getCurrY() / (float) itemHeight());
            invalidate();
            postOnAnimation(settleTask);
        } else {
            // A fling can stop between rows, so the wheel finishes with a snap to the nearest
            // item, and that snap ends in select.
            settling = false;
            snapTo(Math.round(position));
        }
    }

    private void select(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Only settled scrolls reach here, so selectedIndex changes when the wheel comes to rest,
        // not during a drag. isUserScroll is passed as true on this path.
        selectedIndex = index;
        if (onWheelListener != null) {
            onWheelListener.onSelected(true, index, items.get(index));
        }
    }
}
