/*
 * Wraps a map view so a double tap can be taken from the child and reported to a listener. Each
 * touch passes through the gesture detector in onInterceptTouchEvent. When a double tap is
 * detected and a listener is set, the wrapper intercepts and calls onDoubleTap2.
 */
package com.oblafen.ui.home.map.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Description : 中心点缩放地图的包裹容器，主要拦截给底层地图的手势
 */

public class CenterScaleMapWrapper extends FrameLayout {

    private GestureDetectorCompat gestureDetector;

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    };

    public CenterScaleMapWrapper(Context context) {
        this(context, null);
    }

    public CenterScaleMapWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterScaleMapWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches the wrapper itself, including the rest of an
        // intercepted gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b;
        // The detector returns true only when onDoubleTap fires, on the down event of the second
        // tap. Intercepting then sends the map a cancel, so it never sees that double tap.
        if (gestureDetector.onTouchEvent(ev) && doubleTapListener != null) {
            doubleTapListener.onDoubleTap2();
            b = true;
        } else {
            b = super.onInterceptTouchEvent(ev);
        }
        return b;
    }

    private OnDoubleTapListener doubleTapListener;

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap2();
    }
}
