/*
 * Inflates a shared list layout and wraps it in a RefreshHelper with pull-to-refresh and load-more
 * both switched off. It then calls the subclass's initViews once the view exists.
 */
package com.oblafen.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseFragment;
import com.oblafen.widget.refresh.RefreshHelper;

/**
 * 只有一个列表的页面，子类在 initViews 中设置适配器
 */
public abstract class BaseListFragment extends BaseFragment {
    protected RefreshHelper mRecyclerHelper;

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        // The helper is created here, before onViewCreated, so initViews can already use it.
        mRecyclerHelper = new RefreshHelper(view);
        mRecyclerHelper.setRefreshEnabled(false);
        mRecyclerHelper.setLoadMoreEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the base class has finished its setup before the
        // subclass configures the list.
        initViews();
    }
}
