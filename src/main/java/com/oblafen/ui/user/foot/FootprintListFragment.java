/*
 * Fragment that pages through the user's footprint history and lets the user clear it.
 * Pull-to-refresh and load-more call into `FootprintViewModel`. The model answers on three
 * LiveData streams: a first page that replaces the list, later pages that are appended, and a
 * clear result that starts a new refresh. Errors close any running spinners so the list can be
 * pulled again.
 */
package com.oblafen.ui.user.foot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.widget.refresh.RefreshHelper;

public class FootprintListFragment extends BaseLiveDataFragment<FootprintViewModel> {
    private FootprintAdapter adapter;
    protected RefreshHelper refreshHelper;
    private RelativeLayout deleteLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created on attach so `mViewModel` exists before `onViewCreated`
        // registers observers on it.
        initViewModel(FootprintViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout holds the refreshable list and a delete bar, and the delete bar is hidden
        // further down.
        View view = inflater.inflate(R.layout.fragment_cart_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_my_foot_print));
        // The only toolbar item is the clear action with id 0. Its click handler is attached
        // later, in `bindMenuClick`.
        MenuItem menu = mToolbar.getMenu().add(0, 0, 0, this.getString(R.string.text_clear));
        menu.setShowAsAction(2);
        refreshHelper = new RefreshHelper();
        refreshHelper.bindView(view);
        refreshHelper.setShowDivider(true);
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);
        adapter = new FootprintAdapter();
        // `autoRefresh` runs before the adapter and listeners are set, so the first data arrives
        // through the observers registered below.
        refreshHelper.autoRefresh();
        refreshHelper.setAdapter(adapter);

        deleteLayout = ((RelativeLayout) findViewById(R.id.layout_delete));
        deleteLayout.setVisibility(View.GONE);

        refreshHelper.setOnRefreshListener(refreshLayout -> {
            mViewModel.refreshFootList();
        });
        refreshHelper.setOnLoadMoreListener(refreshLayout -> {
            mViewModel.loadMoreFootList();
        });

        // A first page (or a page after clearing) replaces the whole list. Load-more is switched
        // back on each time and turned off again when the page is null or empty, so an empty
        // history shows no load-more footer.
        mViewModel.getFootList().observe(this, footprintEntities -> {
            refreshHelper.setLoadMoreEnabled(true);
            refreshHelper.finishRefresh();

            if (footprintEntities == null || footprintEntities.size() == 0) {
                refreshHelper.setLoadMoreEnabled(false);
            }
            adapter.setNewData(footprintEntities);
            // The clear handler is bound only after a first page has arrived, so clearing cannot
            // start before the list has loaded once. Binding again on later refreshes just
            // replaces the same listener.
            bindMenuClick();
        });

        // An appended page that is null or empty turns load-more off, meaning the last page was
        // reached. Otherwise its entries are added to the end of the list.
        mViewModel.getMoreFootList().observe(this, footprintEntities -> {
            refreshHelper.finishLoadMore();
            if (footprintEntities == null || footprintEntities.size() == 0) {
                refreshHelper.setLoadMoreEnabled(false);
            } else {
                adapter.addData(footprintEntities);
            }
        });
        // The clear message text is not shown. Its arrival only triggers a refresh, which reloads
        // page 1 of the now-emptied history.
        mViewModel.getClearMessage().observe(this, s -> {
            refreshHelper.autoRefresh();
        });
    }

    private void bindMenuClick() {
        mToolbar.setOnMenuItemClickListener(item -> {
            mViewModel.clearFootList();
            return true;
        });
    }

    @Override
    public void error(String error) {
        super.error(error);
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
    }

}
