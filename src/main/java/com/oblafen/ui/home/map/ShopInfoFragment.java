/*
 * Renders one depot card for the map's pager and turns its taps into EventBus events that
 * ShopMapFragment handles: AddressSelectEvent carrying the shown address, ShopSwitchEvent and
 * AddressTapEvent. The depot, the address text and the full depot list arrive through newInstance
 * arguments and are read back in onAttach. Views bound in onCreateView are filled in
 * onViewCreated. A depot with a non-empty depotCode gets the full card plus a tap target that
 * opens ShopAddressFragment; a null depot or one without a code gets the no-shop state.
 */
package com.oblafen.ui.home.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.event.AddressSelectEvent;
import com.oblafen.event.AddressTapEvent;
import com.oblafen.event.ShopSwitchEvent;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.http.LocationCache;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.home.HomeViewModel;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.ViewClicks;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 门店信息卡片
 */

public class ShopInfoFragment extends BaseLazyFragment<ShopMapViewModel> {

    private DepotEntity depot;
    /**
     * This is the address text shown on the card; it is also posted to HomeViewModel when the shop
     * button is tapped.
     */
    private String value;
    private ArrayList<DepotEntity> depotList;

    public ShopInfoFragment() {
    }

    /**
     * Arguments travel in a Bundle so they survive fragment recreation. Their keys must match the
     * ones read back in onAttach.
     */
    public static ShopInfoFragment newInstance(DepotEntity depot, String value, ArrayList<DepotEntity> depotList) {
        final Bundle args = new Bundle();
        final ShopInfoFragment f = new ShopInfoFragment();
        args.putParcelable("KEY_DATA", depot);
        args.putString("KEY_VALUE", value);
        args.putParcelableArrayList("KEY_LIST", depotList);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            depot = getArguments().getParcelable("KEY_DATA");
            value = getArguments().getString("KEY_VALUE");
            depotList = getArguments().getParcelableArrayList("KEY_LIST");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_depot_info, container, false);
        btnNow = view.findViewById(R.id.btn_now);
        btnShop = view.findViewById(R.id.btn_shop);
        addressLayout = view.findViewById(R.id.address_layout);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvShopAddress = (TextView) view.findViewById(R.id.tv_shop_address);
        iconAddress = (AppCompatImageView) view.findViewById(R.id.icon_address);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        return view;
    }

    /**
     * These are assigned in onCreateView, so they stay null until the view exists.
     */
    View btnNow;
    View btnShop;
    View addressLayout;
    TextView tvAddress;
    TextView tvShopAddress;
    AppCompatImageView iconAddress;
    TextView tvDistance;
    TextView tvTime;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The event carries the text shown at tap time, which setDepot may have replaced since
        // creation.
        btnNow.setOnClickListener(v -> EventBus.getDefault().post(new AddressSelectEvent(tvAddress.getText().toString())));
        btnShop.setOnClickListener(v -> {
            EventBus.getDefault().post(new ShopSwitchEvent());
            // After posting the switch event, the card's address is sent to HomeViewModel's
            // message data.
            HomeViewModel homeViewModel = registerViewModel(HomeViewModel.class, false);
            homeViewModel.getMessageData().postValue(value);
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AddressTapEvent());
            }
        });

        if (depot != null && !TextUtils.isEmpty(depot.depotCode)) {
            iconAddress.setImageResource(R.drawable.vector_location_icon_18dp);
            tvTime.setVisibility(View.VISIBLE);
            tvDistance.setVisibility(View.VISIBLE);
            tvTime.setText(depot.deliveriesTime == null ? "" : depot.deliveriesTime);
            tvDistance.setText("约" + depot.distance);
            tvAddress.setText(value);
            tvShopAddress.setText(depot.name == null ? "" : depot.name);
            btnNow.setEnabled(true);
            // The tap target is the parent of the shop name view. With a missing or empty list, a
            // message dialog says there is no shop in the area instead of opening the picker.
            ViewClicks.clicks((View) tvShopAddress.getParent()).subscribe(o -> {
                if (depotList == null || depotList.size() == 0) {
                    DialogUtils.showMessage(getContext(), "当前区域内无门店！");
                } else {
                    final ShopAddressFragment fragment = new ShopAddressFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("KEY_DATA", depotList);
                    bundle.putDouble("KEY_LAT", LocationCache.getInstance().lat());
                    bundle.putDouble("KEY_LON", LocationCache.getInstance().lon());
                    fragment.setArguments(bundle);
                    // The picker is added over android.R.id.content with fade-in and fade-out
                    // animations. It is tagged with its class name and sits on top of whatever the
                    // activity shows.
                    getBaseActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                            .add(android.R.id.content, fragment, ShopAddressFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            });
        } else {
            // The select button is disabled in this state, so no AddressSelectEvent can be posted
            // from this card.
            showNoShop();
        }
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only the address text view is refreshed here; the other card fields keep the earlier depot's
     * values. Because it writes tvAddress directly, it must be called after onCreateView.
     */
    public void setDepot(DepotEntity entity, String value) {
        this.depot = entity;
        this.value = value;
        tvAddress.setText(value);
    }

    private void showNoShop() {
        // The warning icon replaces the location icon, and the time and distance rows are removed
        // from layout.
        iconAddress.setImageResource(R.drawable.vector_mark_exclamation);
        tvShopAddress.setText(R.string.text_no_shop);
        tvShopAddress.setTextColor(getColors(R.color.color_666666));
        tvTime.setVisibility(View.GONE);
        tvAddress.setText(value);
        btnNow.setEnabled(false);
        tvDistance.setVisibility(View.GONE);
    }

}
