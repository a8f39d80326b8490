/*
 * Shows gift point amounts, one row per entry passed in the activity's intent under KEY_LIST. The
 * list is read in onAttach. onViewCreated finishes the screen when the list is null or empty;
 * otherwise it builds a list with refresh, header and load-more turned off and gives every entry
 * to PointAdapter.
 */
package com.oblafen.ui.order.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.preview.PreviewGiftsProductEntity;
import com.oblafen.ui.R;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;

/**
 * 已选赠品_赠送积分
 */

public class SelectedGiftsPointListFragment extends BaseFragment{

    /**
     * 列表帮助类
     */
    private RefreshHelper listHelper;
    /**
     * 礼品介绍
     */
    private ArrayList<PreviewGiftsProductEntity> points;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        points = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_check_complimentary);
        // Both a missing extra and an empty list end the screen before the list is set up.
        if (points == null || points.size() == 0){
            finish();
            return;
        }
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setHeaderEnabled(false);
        listHelper.setAutoLoadMore(false);
        listHelper.setLoadMoreEnabled(false);
        PointAdapter adapter = new PointAdapter();
        // Unlike the coupon screen, every entry here becomes its own row.
        adapter.setNewData(points);
        listHelper.setAdapter(adapter);
    }

    private class PointAdapter extends BaseQuickAdapter<PreviewGiftsProductEntity, BaseViewHolder> {

        public PointAdapter() {
            super(R.layout.item_preview_gifts_point_layout);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final PreviewGiftsProductEntity entity) {
            bindPoint(baseViewHolder, entity);
        }

        protected void bindPoint (BaseViewHolder holder, final PreviewGiftsProductEntity entity){
            // The point amount becomes text through string concatenation, so 50 shows as "50". The
            // second line is a fixed unit label that is the same on every row.
            holder.setText(R.id.tv_title, "" + entity.giftIntegral);
            holder.setText(R.id.tv_desc, "积分");
        }
    }
}
