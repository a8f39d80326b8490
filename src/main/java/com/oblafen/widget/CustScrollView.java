/*
 * A ScrollView that decides per gesture who handles the touches. On press it asks its parent not
 * to intercept; during a move it hands the gesture back when the finger pulls up at the bottom or
 * the drag is mostly sideways. touchState carries that decision from dispatchTouchEvent to
 * onTouchEvent, and the public horizontalMove tells others whether the gesture went sideways.
 */
package com.oblafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 实现横向滑动与滚动者冲突的的ScrollView
 *
 */
public class CustScrollView extends ScrollView {

    private float downX, downY;
    private int touchSlop = 4;// 最小滑动距离

    public boolean horizontalMove;

    private int touchState;
    boolean atBottom;
    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The other two constructors chain here, so the platform slop always replaces the default
        // of 4.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    public CustScrollView(Context context) {
        this(context, null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            horizontalMove = false;
            atBottom = isAtBottom();
            touchState = 0;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX, moveY;
            moveX = downX - ev.getRawX();
            moveY = downY - ev.getRawY();
            float absY = Math.abs(moveY);
            if (absY > touchSlop) {
                //判断是否在底部
                if (moveY > 0 && atBottom) {
                    touchState = 2;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning without calling super keeps this view from scrolling, and
                    // touchState 2 makes onTouchEvent swallow later events.
                    return true;
                } else {
                    touchState = 1;
                }
            } else if (Math.abs(moveX) * 0.5 > absY) {
                getParent().requestDisallowInterceptTouchEvent(false);
                horizontalMove = true;
            }
        } else {
            horizontalMove = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(touchState == 2){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 判断ScroolView是否滚动到低部了
     */
    private boolean isAtBottom() {
        // Allows 2 px of slack: with a range of 1000 and a height of 600, a scrollY of 398 already
        // counts as bottom.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }
}
