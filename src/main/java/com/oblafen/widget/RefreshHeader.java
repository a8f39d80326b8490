package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.c.b.h;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f.d;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i;
import com.scwang.smartrefresh.layout.a.b_2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.g;
import com.oblafen.ui.R;

/**
 * Pull-to-refresh header that shows an animated loading image while dragging or animating and
 * clears it shortly after the refresh finishes.
 */
public class RefreshHeader extends FrameLayout implements com.scwang.smartrefresh.layout.api.e {
    private i imageLoader;
    private com.scwang.smartrefresh.layout.a.c spinnerStyle;
    private ImageView iconView;

    private RefreshStateListener listener;

    public RefreshHeader(Context context) {
        super(context);
        init(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.item_loading_header_layout, this);
        iconView = findViewById(R.id.icon);
        // These request options are built but never applied to imageLoader.
        d requestOptions = new d()
                .i()
                .b(android.R.drawable.stat_notify_error)
                .a(g_2.HIGH)
                .b(h.e);

        imageLoader = c_2.a(this).g();

        spinnerStyle = com.scwang.smartrefresh.layout.a.c.Translate;
    }

    @Override
    public void a(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.a.c getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void a(@NonNull g kernel, int height, int extendHeight) {

    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int a(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns 500 ms, which the comment gives as the delay before the header springs back.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean a() {
        return false;
    }

    /**
     * The listener hears only two states, reset and pull-down; other transitions only affect the
     * icon.
     */
    @Override
    public void a(RefreshLayout refreshLayout, b_2 oldState, b_2 newState) {
        if (b_2.None == newState) {
            if (listener != null) {
                listener.onStateReset();
            }
        } else if (b_2.PullDownToRefresh == newState) {
            if (listener != null) {
                listener.onPullToRefresh();
            }
        }

        // The animation loads again on every dragging or animating state change, not just once.
        if (newState.isDraging() || newState.isAnimating()) {
            imageLoader.a(Integer.valueOf(R.mipmap.anim_loading)).a(iconView);
        } else {
            if (newState == b_2.RefreshFinish) {
                // The 500 ms delay matches the return value above, so the icon clears as the
                // header finishes retracting.
                iconView.postDelayed(clearIconTask, 500);
            }
        }
    }

    public void setListener(RefreshHeader.RefreshStateListener listener) {
        this.listener = listener;
    }

    public interface RefreshStateListener {
        public void onStateReset();

        public void onPullToRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the pending task prevents clearing the icon after the view has detached.
        iconView.removeCallbacks(clearIconTask);
    }

    Runnable clearIconTask = () -> {
        iconView.setImageDrawable(null);
    };
}
