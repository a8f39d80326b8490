// Stand-in for SmartRefreshLayout 1.0.3's RefreshLayout; a replacement written for this project.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh layout, as its listeners and header see it.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /**
     * Whether scrolling a list to its end starts loading more (pulling up always can).
     */
    RefreshLayout setEnableAutoLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /**
     * Opens the header and calls the refresh listener, unless refresh is disabled or the layout is
     * busy; returns whether it did.
     */
    boolean autoRefresh();

    boolean isEnableRefresh();
}
