/*
 * A WheelView subclass that only forwards the three standard constructors.
 */
package com.oblafen.widget.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblafen.widget.picker.WheelView;

/**
 * 预约时间弹窗里的滚轮，就是 {@link WheelView}。
 */
public class LoopView extends WheelView {

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
