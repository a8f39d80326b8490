/*
 * Shows the product list with pull-to-refresh, load-more and a toolbar delete action. The fragment
 * only calls CollectViewModel's refresh, loadMore and delete, and reacts to its three LiveData: a
 * first page replaces the adapter data, further pages are appended, and a delete result starts a
 * fresh automatic refresh. A null or empty page turns load-more off, and the next full-page
 * delivery turns it back on. The delete action reads the ticked rows from CollectAdapter; its
 * toolbar listener is installed only once the first product list arrives.
 */
package com.oblafen.ui.user.collect;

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
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.ToastUtils;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectListFragment extends BaseLiveDataFragment<CollectViewModel> {

    private CollectAdapter adapter;
    protected RefreshHelper refreshHelper;
    private RelativeLayout deleteLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so mViewModel exists before onViewCreated registers observers on it.
        this.initViewModel(CollectViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_my_collect);
        // The item is added in code with id 0; the click listener set in setupDeleteMenu does not
        // check the id, so any toolbar menu click runs the delete logic.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshHelper = new RefreshHelper();
        refreshHelper.bindView(view);
        refreshHelper.setDefaultLayoutManager();
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);

        adapter = new CollectAdapter(true);
        refreshHelper.autoRefresh();
        refreshHelper.setAdapter(adapter);

        deleteLayout = (RelativeLayout) findViewById(R.id.layout_delete);
        deleteLayout.setVisibility(View.GONE);

        refreshHelper.setOnRefreshListener(refreshlayout -> mViewModel.refresh());
        refreshHelper.setOnLoadMoreListener(refreshlayout -> mViewModel.loadMore());

        mViewModel.getProducts().observe(this, products -> {
            refreshHelper.setLoadMoreEnabled(true);
            refreshHelper.finishRefresh();
            // An empty or missing first page clears the list and disables load-more, since there
            // is nothing further to page through.
            if (products == null || products.size() == 0) {
                adapter.setNewData(new ArrayList<>());
                refreshHelper.setLoadMoreEnabled(false);
            } else {
                adapter.setNewData(products);
            }
            // Runs on every delivery and each time replaces the previous toolbar listener, so only
            // one is active.
            setupDeleteMenu();
        });

        mViewModel.getMoreProducts().observe(this, products -> {
            refreshHelper.finishLoadMore();
            if (products == null || products.size() == 0) {
                refreshHelper.setLoadMoreEnabled(false);
            } else {
                adapter.addData(products);
            }
        });

        // The message text is ignored; a successful delete only triggers a reload so removed
        // products disappear.
        mViewModel.getDeleteMessage().observe(this, message -> {
            refreshHelper.autoRefresh();
        });

        // Opens the product detail using the tapped row's productCode and depotCode.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            ProductDetailActivity.launch(getActivity(), ((CollectAdapter) adapter).getItem(position).productCode, ((CollectAdapter) adapter).getItem(position).depotCode, false);
        });
    }

    /**
     * Installs the toolbar handler that sends the ticked products to the view model for deletion.
     */
    private void setupDeleteMenu() {
        mToolbar.setOnMenuItemClickListener(item -> {
            List<Map<String, String>> items = adapter.getCheckedItems();
            // With nothing ticked, a toast asks the user to pick products and no request is sent.
            if (items.size() == 0) {
                ToastUtils.show(getActivity(), "请选择需要删除的商品");
            } else {
                mViewModel.delete(items);
            }
            // Returning true marks the menu click as handled.
            return true;
        });
    }

    @Override
    public void error(String errorMessage) {
        super.error(errorMessage);
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
    }
}
