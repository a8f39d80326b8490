/*
 * Fragment that lists the full points history with pull-to-refresh and load-more. A refresh calls
 * `refreshIntegral` (20 rows from page 0) and its result replaces the list. A load-more calls
 * `loadMoreIntegral` and its result is appended. Every result and every error stops both spinners
 * and hides the progress view, so no loading indicator is left running. The first page is
 * requested with the progress view shown once setup finishes.
 */
package com.oblafen.ui.user.integral;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.widget.refresh.RefreshHelper;

public class HisIntegralFragment extends BaseLiveDataFragment<IntegralViewModel> {

    private RefreshHelper refreshHelper;
    private IntegralAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(IntegralViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("历史积分记录");

        refreshHelper = new RefreshHelper();
        // The divider setting is made before `bindView`, so it is in place when the helper sets up the
        // list.
        refreshHelper.setShowDivider(false);
        refreshHelper.bindView(view);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);
        // The empty view is turned off, so an empty history shows a blank list.
        refreshHelper.setEmptyEnabled(false);

        adapter = new IntegralAdapter();
        refreshHelper.setAdapter(adapter);
        refreshHelper.setOnRefreshListener(refreshLayout -> mViewModel.refreshIntegral());
        refreshHelper.setOnLoadMoreListener(refreshLayout -> mViewModel.loadMoreIntegral());

        // The first-page observer also stops the load-more spinner, so a refresh that overlaps a
        // load-more leaves no indicator running.
        mViewModel.getIntegralList().observe(this, detailEntities -> {
            setProgressVisible(false);
            refreshHelper.finishLoadMore();
            refreshHelper.finishRefresh();
            adapter.setNewData(detailEntities);
        });

        mViewModel.getMoreIntegralList().observe(this, detailEntities -> {
            setProgressVisible(false);
            refreshHelper.finishLoadMore();
            refreshHelper.finishRefresh();
            // Load-more is never switched off here, so an empty later page appends nothing and
            // leaves load-more enabled.
            adapter.addData(detailEntities);
        });

        // The first page is requested only after both observers are registered, so its result
        // cannot be missed.
        setProgressVisible(true);
        mViewModel.refreshIntegral();
    }

    @Override
    public void error(String error) {
        super.error(error);
        refreshHelper.finishLoadMore();
        refreshHelper.finishRefresh();
    }
}
