/*
 * Lists the depots passed in its arguments so the user can pick one, as an overlay that removes
 * itself through dismiss. It is removed on cancel, on confirm, after a pick, or at once when there
 * is nothing to list. Picking a depot stores it in the view model and UserModel and sets the
 * static showTag flag on CategoryDetailsChildAdapter. It then opens CategoryDetailsActivity with
 * the depot and its begin and end business strings.
 */
package com.oblafen.ui.home.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.http.LocationCache;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category.shop.CategoryDetailsChildAdapter;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选择列表
 */

public class ShopAddressFragment extends BaseLiveDataFragment<ShopMapViewModel> {

    private double lat;
    private double lon;
    private ArrayList<DepotEntity> depots;
    RecyclerView recyclerView;
    private DepotAddressAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            depots = getArguments().getParcelableArrayList("KEY_DATA");
            // Coordinates fall back to LocationCache when their keys are absent. With no arguments
            // at all, depots stays null and the list dismisses itself once its view is created.
            lat = getArguments().getDouble("KEY_LAT", LocationCache.getInstance().lat());
            lon = getArguments().getDouble("KEY_LON", LocationCache.getInstance().lon());
        }
        initViewModel(ShopMapViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_address_choose_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty listener makes the root clickable, so touches do not fall through to the screen
        // beneath the overlay.
        view.setOnClickListener(view1 -> {
        });
        View btnCancel = findViewById(R.id.btn_cancel);
        View btnConfirm = findViewById(R.id.btn_confirm);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        if (tvTitle != null) tvTitle.setText("门店选择");
        // Cancel and confirm both just remove the fragment; neither records a selection.
        ViewClicks.clicks(btnCancel).subscribe(o -> dismiss(o));
        ViewClicks.clicks(btnConfirm).subscribe((o) -> dismiss(o));

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // With a null or empty depot list, the fragment removes itself immediately and no adapter
        // is ever attached.
        if (depots == null || depots.size() == 0) {
            dismiss(null);
            return;
        }
        recyclerView.setAdapter(adapter = new DepotAddressAdapter(depots));
        addItemDecorationLine(recyclerView);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            final DepotEntity item = (DepotEntity) adapter.getItem(position);
            if (item != null) {
                // The depot is recorded in both the view model and UserModel before the category
                // screen starts.
                mViewModel.selectDepot(item);
                CategoryDetailsChildAdapter.showTag = true;
                UserModel.getInstance().setDepotCode(item.depotCode);
                Intent intent = new Intent(getContext(), CategoryDetailsActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("KEY_VALUE", item.beginBusinessString);
                intent.putExtra("KEY_VALUE_NAME", item.endBusinessString);
                intent.putExtra("KEY_ORDER_ID", item);
                getContext().startActivity(intent);
            }
            // Dismiss runs on every tap, even when no item exists at that position.
            dismiss(null);
        });
    }


    @Override
    public void error(String info) {
    }

    class DepotAddressAdapter extends BaseQuickAdapter<DepotEntity, BaseViewHolder> {

        public DepotAddressAdapter(@Nullable List<DepotEntity> data) {
            super(R.layout.item_shop_address_layout, data);
        }

        protected void bindItem(com.oblafen.base.BaseViewHolder holder, final DepotEntity entity) {
            // A null name is shown as empty text. The distance is shown as already computed on the
            // entity, prefixed with 约 ("about").
            holder.setTextView(R.id.tv_shop_address, entity.name == null ? "" : entity.name);
            holder.setTextView(R.id.tv_distance, "约" + entity.distance);
            holder.setGone(R.id.tv_time, entity.deliveriesTime != null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DepotEntity item) {
            bindItem((com.oblafen.base.BaseViewHolder) helper, item);
        }
    }

    private void dismiss(Object o) {
        // Removal uses no enter animation and fades out with alpha_out. commitAllowingStateLoss
        // lets it run even after state has been saved.
        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.alpha_out)
                .remove(this)
                .commitAllowingStateLoss();
    }
}
