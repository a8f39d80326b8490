/*
 * Wraps a layout holding a SmartRefreshLayout and a RecyclerView, and keeps seven switches and two
 * listeners in fields so that they can be set before or after binding. bindView finds both views,
 * gives the list a vertical LinearLayoutManager if it has none, and pushes every stored setting
 * through applySettings. Once the matching view is bound, each setter stores its value and applies
 * it at once. The header, divider and default empty view are created lazily by the apply helpers
 * and then only toggled. autoRefresh posts one refresh to the bound view's queue and drops further
 * calls until that refresh runs.
 */
package com.oblafen.widget.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.ui.R;
import com.oblafen.widget.RefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * 列表助手：接管一个含 SmartRefreshLayout（R.id.refreshLayout）和 RecyclerView（R.id.list）的布局，
 * 例如 R.layout.recyclerview。
 * <p>
 * 开关可以在 {@link #bindView(View)} 之前或之后设置：之前设置的在绑定时生效，之后设置的立即生效。
 * 默认：下拉刷新、上拉加载、滑到底自动加载、刷新头、空布局和自动刷新都打开，分割线关闭；
 * 列表没有 LayoutManager 时用竖直的 LinearLayoutManager。
 */
public class RefreshHelper {

    /**
     * This is the view given to bindView, whose post() delays autoRefresh; while it is null,
     * autoRefresh does nothing.
     */
    private View contentView;
    /**
     * Both views stay null until bindView; refreshLayout also stays null if the view lacks
     * R.id.refreshLayout, which every refresh-layout call checks for.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created by the first applyHeader with the header enabled; later calls only change its
     * visibility.
     */
    private RefreshHeader refreshHeader;
    /**
     * Non-null while applyDivider has this decoration added to the list, and reset to null when it
     * is removed.
     */
    private RecyclerView.ItemDecoration divider;

    /**
     * The setters write these even with nothing bound, so applySettings can hand them to a layout
     * bound later.
     */
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore = true;
    private boolean autoRefresh = true;
    private boolean emptyEnabled = true;
    private boolean headerEnabled = true;
    private boolean showDivider = false;

    /**
     * autoRefresh reads refreshListener when its posted task runs, not when it is called.
     */
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadMoreListener;
    /**
     * 已经 post 出去、还没执行的一次刷新
     */
    private boolean refreshPending;

    public RefreshHelper() {
    }

    /**
     * Same as the no-argument constructor followed by bindView, so later setters take effect
     * immediately.
     */
    public RefreshHelper(View view) {
        bindView(view);
    }

    /**
     * 在 view（自身或子孙）里找到刷新布局和列表，并把已有的设置用上
     */
    public void bindView(View view) {
        contentView = view;
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);
        // A layout manager already set on the list is kept.
        if (recyclerView.getLayoutManager() == null) {
            setDefaultLayoutManager();
        }
        // Applies the switches and listeners but starts no refresh; only setup does that.
        applySettings();
    }

    /**
     * 把全部设置重新用到布局上；开着自动刷新且已有刷新监听时，顺带开始第一次刷新
     */
    public void setup() {
        applySettings();
        // Without a refresh listener nothing would answer, so no refresh is queued even with
        // autoRefresh on.
        if (autoRefresh && refreshListener != null) {
            autoRefresh();
        }
    }

    private void applySettings() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(refreshEnabled);
            refreshLayout.setEnableLoadmore(loadMoreEnabled);
            refreshLayout.setEnableAutoLoadmore(autoLoadMore);
            refreshLayout.setOnRefreshListener(refreshListener);
            refreshLayout.setOnLoadmoreListener(loadMoreListener);
            // applyHeader needs the layout's context, so it stays inside the null guard.
            applyHeader();
        }
        if (recyclerView != null) {
            applyDivider();
            applyEmpty();
        }
    }

    // ---------------------------------------------------------------- 开关

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadmore(enabled);
        }
    }

    /**
     * 列表滑到底时是否自动加载更多（上拉总是可以加载）
     */
    public void setAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        if (refreshLayout != null) {
            refreshLayout.setEnableAutoLoadmore(enabled);
        }
    }

    /**
     * {@link #setup()} 时是否自动开始第一次刷新
     */
    public void setAutoRefresh(boolean enabled) {
        // No view call here, because only setup reads this flag.
        autoRefresh = enabled;
    }

    /**
     * 是否显示刷新头（{@link RefreshHeader}）
     */
    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        if (refreshLayout != null) {
            applyHeader();
        }
    }

    /**
     * 是否在 BaseQuickAdapter 没有数据时显示空布局；适配器没有自己的空布局时用 R.layout.empty_data_layout
     */
    public void setEmptyEnabled(boolean enabled) {
        emptyEnabled = enabled;
        if (recyclerView != null) {
            applyEmpty();
        }
    }

    /**
     * 是否在条目之间画默认的 1px 分割线
     */
    public void setShowDivider(boolean show) {
        showDivider = show;
        if (recyclerView != null) {
            applyDivider();
        }
    }

    private void applyHeader() {
        if (headerEnabled && refreshHeader == null) {
            // The header is attached once; turning it off later leaves it attached but GONE.
            refreshHeader = new RefreshHeader(refreshLayout.getContext());
            refreshLayout.setRefreshHeader(refreshHeader);
        }
        if (refreshHeader != null) {
            refreshHeader.setVisibility(headerEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void applyDivider() {
        // The decoration is added only when wanted and absent, and removed only when unwanted and
        // present, so setShowDivider(true) twice adds it once.
        if (showDivider && divider == null) {
            divider = new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                    .colorResId(R.color.color_divider)
                    .size(1)
                    .build();
            recyclerView.addItemDecoration(divider);
        } else if (!showDivider && divider != null) {
            recyclerView.removeItemDecoration(divider);
            divider = null;
        }
    }

    private void applyEmpty() {
        // An adapter of another type, or none yet, is left alone; setAdapter calls this again once
        // an adapter arrives.
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        // Without data, getEmptyViewCount() is 0 only when the adapter has no usable empty view yet.
        if (emptyEnabled && adapter.getData().isEmpty() && adapter.getEmptyViewCount() == 0) {
            adapter.setEmptyView(R.layout.empty_data_layout, recyclerView);
        }
        // This is set on every call, so switching off hides an installed empty view rather than
        // removing it.
        adapter.isUseEmpty(emptyEnabled);
    }

    // ---------------------------------------------------------------- 列表

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // The empty view belongs to the adapter, so it must be applied after the adapter is set.
        applyEmpty();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 竖直的 LinearLayoutManager
     */
    public void setDefaultLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    // ---------------------------------------------------------------- 刷新

    public void setOnRefreshListener(OnRefreshListener listener) {
        // The listener is stored even when unbound, so applySettings passes it on at binding.
        refreshListener = listener;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadmoreListener listener) {
        loadMoreListener = listener;
        if (refreshLayout != null) {
            refreshLayout.setOnLoadmoreListener(listener);
        }
    }

    /**
     * 开始一次刷新：下拉刷新打开时展开刷新头并回调刷新监听，关闭时直接回调刷新监听。
     * 和 SmartRefreshLayout 一样稍后（post）才执行，所以紧接着设置的监听也能收到。
     */
    public void autoRefresh() {
        // A second call before the posted task runs is dropped, so two calls in a row give one
        // refresh.
        if (contentView == null || refreshPending) {
            return;
        }
        refreshPending = true;
        contentView.post(() -> {
            // The flag is cleared first so the listener may queue another refresh from inside
            // onRefresh.
            refreshPending = false;
            if (refreshListener == null) {
                return;
            }
            // For example, with refresh disabled the listener is called directly and the header
            // never shows.
            if (refreshLayout != null && refreshEnabled) {
                // Returns false while a refresh or a load is still running; that one answers instead.
                refreshLayout.autoRefresh();
            } else {
                // The listener receives the layout, which is null when the bound view had none.
                refreshListener.onRefresh(refreshLayout);
            }
        });
    }

    public void finishRefresh() {
        // Before binding this does nothing; the same holds for finishLoadMore.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    // ---------------------------------------------------------------- 取值

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * 绑定的那个 view
     */
    public View getContentView() {
        return contentView;
    }
}
