package com.oblafen.widget.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Umano sliding-up panel (com.sothree.slidinguppanel 3.4.0) under the app's own name; the
 * nested PanelState and PanelSlideListener are inherited.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
