// Stand-in for SmartRefreshLayout 1.0.3's RefreshInternal; a replacement written for this project.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * The calls a {@link com.scwang.smartrefresh.layout.SmartRefreshLayout} makes on its header.
 */
public interface RefreshInternal extends OnStateChangedListener {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Called once the layout knows the header's height and how far past it the header may be pulled.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * The refresh has started; the header stays open at its height.
     */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight);

    /**
     * The refresh has finished; returns how many milliseconds the header wants to stay open.
     */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();
}
