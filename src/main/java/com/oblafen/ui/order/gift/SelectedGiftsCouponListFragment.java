/*
 * Lists the gift coupons of the first entry passed in the activity's intent under KEY_LIST. The
 * list arrives in onAttach. onViewCreated closes the screen when the list is absent or empty;
 * otherwise it sets up a list through RefreshHelper with refresh and paging turned off and hands
 * the first entry's giftCouponVo to the adapter. The adapter reports at most one row, so only the
 * first coupon is drawn.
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
import com.oblafen.model.entity.order.GiftCouponEntity;
import com.oblafen.model.entity.preview.PreviewGiftsProductEntity;
import com.oblafen.ui.R;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.ArrayList;

/**
 * 已选赠品_赠品券
 */

public class SelectedGiftsCouponListFragment extends BaseFragment{

    /**
     * 列表帮助类
     */
    private RefreshHelper listHelper;
    /**
     * 赠品列表
     */
    private ArrayList<PreviewGiftsProductEntity> giftCoupons;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The list is read here so it is ready before onViewCreated checks it.
        giftCoupons = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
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
        // With no entries there is nothing to show, and the get(0) call below would fail, so the
        // screen is finished.
        if (giftCoupons == null || giftCoupons.size() == 0){
            finish();
            return;
        }
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setHeaderEnabled(false);
        listHelper.setAutoLoadMore(false);
        listHelper.setLoadMoreEnabled(false);
        GiftCouponAdapter adapter = new GiftCouponAdapter();
        // Only the first entry is used, and coupons on any later entries are not shown.
        PreviewGiftsProductEntity entity = giftCoupons.get(0);
        adapter.setNewData(entity.giftCouponVo);
        listHelper.setAdapter(adapter);
    }

    private class GiftCouponAdapter extends BaseQuickAdapter<GiftCouponEntity, BaseViewHolder> {

        public GiftCouponAdapter() {
            super(R.layout.item_preview_gifts_coupon_layout);
        }

        @Override
        public int getItemCount() {
            // This caps the row count at one: three coupons give one row, and an empty or null
            // list gives none.
            if (getData() != null && getData().size() > 0){
                return 1;
            }
            return 0;
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final GiftCouponEntity entity) {
            bindCoupon(baseViewHolder, entity);
        }

        protected void bindCoupon(BaseViewHolder holder, final GiftCouponEntity entity){
            holder.setText(R.id.tv_name, entity.typeName);
            // The face value gets a currency sign and a space in front, so 20 shows as "¥ 20".
            holder.setText(R.id.tv_price, "¥ " + entity.faceValue);
            holder.setText(R.id.tv_date, entity.usableEndTime);
        }
    }

}
