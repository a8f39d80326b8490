/*
 * A text view that always reports itself as focused, so a marquee ellipsize set on it keeps
 * running even while another view holds focus.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 滚动textview
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 必须重写此方法,true表明textview获得了焦点
     *
     * @return 始终返回true
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
