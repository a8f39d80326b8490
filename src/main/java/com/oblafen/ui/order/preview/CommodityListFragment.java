/*
 * Shows a read-only list of the cart items passed in through the hosting activity's intent under
 * "KEY_LIST". onViewCreated turns off refresh, load-more and the empty view on a RefreshHelper. It
 * gives the list a vertical layout with a divider under every row, including the last, and hides
 * the keyboard once the user starts dragging. The inner adapter fills item_commodity_layout rows
 * with each item's product data, final price and quantity.
 */
package com.oblafen.ui.order.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseFragment;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.PriceFormatter;
import com.oblafen.widget.refresh.RefreshHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class CommodityListFragment extends BaseFragment {

    CommodityAdapter adapter;
    private RefreshHelper listView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_commodity_list);

        listView = new RefreshHelper();

        listView.setRefreshEnabled(false);

        // Refresh is disabled before bindView and the remaining switches after it, so the helper is
        // set up with refresh already off.
        listView.bindView(view);
        // The whole list comes from the intent at once, so there is no further page to load.
        listView.setLoadMoreEnabled(false);
        listView.setEmptyEnabled(false);
        listView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // showLastDivider also draws a line under the final row.
        listView.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_eeeeee)
                .showLastDivider().build()
        );
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag acts; settling and idle states are ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        dismissKeyboard();
                        break;
                    }
                }
            }
        });

        adapter = new CommodityAdapter();
        listView.setAdapter(adapter);

        // A missing extra gives null, which is swapped for an empty list so setNewData always
        // receives a list.
        ArrayList<CartItemEntity> list = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
        if (list == null) {
            list = CollectionUtils.newArrayList();
        }

        adapter.setNewData(list);
    }

    /**
     * Inner, non-static class, so each adapter keeps a reference to its fragment.
     */
    class CommodityAdapter extends BaseQuickAdapter<CartItemEntity, ProductItemViewHolder> {


        public CommodityAdapter() {
            super(R.layout.item_commodity_layout);
        }

        @Override
        protected void convert(ProductItemViewHolder helper, CartItemEntity item) {
            bindItem(helper, item);
        }

        /**
         * Price and quantity are written after bindData, so if bindData also fills textPrice, the
         * final price set here wins.
         */
        protected void bindItem(ProductItemViewHolder holder, CartItemEntity entity) {

            holder.bindData(entity);

            holder.setTextView(holder.textPrice, PriceFormatter.formatPrice(entity.finalPrice));
            // A quantity of 3 shows as "x3".
            holder.setTextView(R.id.text_number, "x" + entity.getQuantity());
        }
    }
}
