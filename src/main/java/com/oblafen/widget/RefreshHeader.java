/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that shows an animated GIF in a single
 * icon. onStateChanged drives it. It tells an optional RefreshStateListener about the reset and
 * pull-down states, loads the GIF through a Glide builder prepared in init while the header is
 * dragged or animating, and clears the icon 500 ms after a finished refresh. Most other header
 * callbacks are empty, and onFinish asks the layout to wait 500 ms before springing back.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.oblafen.ui.R;

public class RefreshHeader extends FrameLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
    private RequestBuilder imageLoader;
    private com.scwang.smartrefresh.layout.constant.SpinnerStyle spinnerStyle;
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
        // These request options are applied to imageLoader.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        imageLoader = Glide.with(this).asGif().apply(requestOptions);

        // Fixed at Translate; getSpinnerStyle returns it and nothing changes it afterwards.
        spinnerStyle = com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate;
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    /**
     * The returned value is the delay in milliseconds before the layout springs back, the same 500
     * ms used for clearing the icon in onStateChanged.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Listener calls happen only for None and PullDownToRefresh; other states notify nothing.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (RefreshState.None == newState) {
            if (listener != null) {
                listener.onStateReset();
            }
        } else if (RefreshState.PullDownToRefresh == newState) {
            if (listener != null) {
                listener.onPullToRefresh();
            }
        }

        // While dragging or animating, any pending clear is cancelled before the GIF loads, so a
        // new pull within 500 ms of a finish keeps the icon. Only RefreshFinish schedules the
        // clear; other idle states leave the icon as it is.
        if (newState.isDraging() || newState.isAnimating()) {
            iconView.removeCallbacks(clearIconTask);
            imageLoader.load(Integer.valueOf(R.mipmap.anim_loading)).into(iconView);
        } else {
            if (newState == RefreshState.RefreshFinish) {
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

        // Drops a pending clear so it does not run after the view has left the window.
        iconView.removeCallbacks(clearIconTask);
    }

    /**
     * postDelayed and removeCallbacks both use this one instance, which is what lets a pending
     * clear be cancelled.
     */
    Runnable clearIconTask = () -> {
        iconView.setImageDrawable(null);
    };
}
