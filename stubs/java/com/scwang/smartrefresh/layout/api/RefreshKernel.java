// Stand-in for SmartRefreshLayout 1.0.3's RefreshKernel; a replacement written for this project.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

/**
 * What a header is handed in {@link RefreshInternal#onInitialized}: access to its layout.
 */
public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
