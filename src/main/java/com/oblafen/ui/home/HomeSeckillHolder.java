/*
 * Sets up a flash-sale row with a title, a countdown and a horizontal product list. Everything
 * happens in the constructor: the list gets a ProductAdapter with no items, and the countdown is
 * started.
 */
package com.oblafen.ui.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ProductAdapter;
import com.oblafen.widget.CountTimeView;

public class HomeSeckillHolder extends BaseViewHolder {

    private TextView title;
    private CountTimeView tvCountTime;
    private RecyclerView list;
    public HomeSeckillHolder(View itemView) {
        super(itemView);
        title = (TextView) findViewById(R.id.tv_title);
        tvCountTime = (CountTimeView) findViewById(R.id.tv_count_time);
        list = (RecyclerView) findViewById(R.id.list);

        // Stops the nested list from taking focus in touch mode.
        list.setFocusableInTouchMode(false);

        ProductAdapter mAdapter = new ProductAdapter(R.layout.item_product_seckill_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(mAdapter);

        // Counts from now to 100 * 60 * 1000 ms = 6,000,000 ms, that is 100 minutes later, with a
        // finish callback that does nothing.
        tvCountTime.setCountDownTime(System.currentTimeMillis(), System.currentTimeMillis() + 100 * 60 * 1000L, () -> {});
    }
}
