/*
 * First page of the shop-address flow: the user's current location with a relocate button, then
 * the places around it. It shares the activity with SearchAddressFragment, and the two swap by
 * show and hide, found by their class-name tags. Both share SelectMapAddressViewModel through the
 * activity: each fix here sets its city (and the first nearby place its province), which the
 * search page searches in. Tapping the current location returns KEY_ADDRESS 9000, which asks the
 * caller to locate again; tapping a place saves its coordinates to UserModel, returns the PoiInfo
 * under KEY_INFO and finishes, as the search page does.
 */
package com.oblafen.ui.home.selectaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.home.map.location.LocationLiveData;
import com.oblafen.ui.home.map.location.PoiSearchLiveData;
import com.oblafen.ui.user.address.map.SelectMapAddressViewModel;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.refresh.RefreshHelper;

public class SelectAddressFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> {

    /**
     * KEY_ADDRESS value for "use my current location"; the map screen locates again on it.
     */
    private static final int ADDRESS_CURRENT_LOCATION = 9000;

    private TextView cityText;
    private EditText searchEdit;
    private TextView cancelText;
    private RefreshHelper listHelper;
    private SearchHeaderViewHolder headerHolder;
    private NearbyAdapter adapter;

    private LocationLiveData locator;
    /**
     * Own searcher for the nearby list, so its results never reach the search page, which
     * observes the view model's locator.
     */
    private PoiSearchLiveData nearbySearch;
    /**
     * Last fix, the start point of the distance column; null until the first fix.
     */
    private LatLng currentLatLng;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SelectMapAddressViewModel.class, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same top bar as the search page (city, search box, cancel), so swapping pages keeps it.
        View view = inflater.inflate(R.layout.fragment_search_address, container, false);
        cityText = view.findViewById(R.id.tv_address);
        searchEdit = view.findViewById(R.id.edit_search);
        cancelText = view.findViewById(R.id.tv_cancel);
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.setLoadMoreEnabled(false);
        listHelper.setEmptyEnabled(false);
        listHelper.bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Here the search box takes no input: a tap on it, or on the city, opens the search page.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        ViewClicks.clicksDebounced(searchEdit).subscribe($ -> showSearchPage());
        ViewClicks.clicksDebounced(cityText).subscribe($ -> showSearchPage());
        ViewClicks.clicksDebounced(cancelText).subscribe($ -> finish());

        mViewModel.getCityLiveData().observe(this, cityName -> cityText.setText(cityName));

        headerHolder = SearchHeaderViewHolder.createViewHolder(getContext());
        headerHolder.textAddress.setText(R.string.text_location);
        ViewClicks.clicksDebounced(headerHolder.textAddress).subscribe($ -> {
            getBaseActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_ADDRESS", ADDRESS_CURRENT_LOCATION));
            finish();
        });
        ViewClicks.clicksDebounced(headerHolder.buttonRelocation).subscribe($ -> relocate());

        adapter = new NearbyAdapter();
        adapter.addHeaderView(headerHolder.itemView);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            PoiInfo poiInfo = adapter.getItem(position);
            if (poiInfo != null && poiInfo.location != null) {
                UserModel.getInstance().setLat(poiInfo.location.latitude);
                UserModel.getInstance().setLon(poiInfo.location.longitude);
                getBaseActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_INFO", poiInfo));
                finish();
            }
        });
        listHelper.setAdapter(adapter);

        nearbySearch = new PoiSearchLiveData();
        nearbySearch.observe(this, poiInfoList -> {
            // The province is only known from the places (a fix carries the city), and the search
            // page's city picker starts on it.
            if (poiInfoList != null && !poiInfoList.isEmpty() && !TextUtils.isEmpty(poiInfoList.get(0).province)) {
                mViewModel.setProvince(poiInfoList.get(0).province);
            }
            adapter.setNewData(poiInfoList);
        });

        // Locating starts as the locator is built; its fixes arrive once this page is started.
        locator = new LocationLiveData(getContext());
        locator.observe(this, location -> {
            if (location == null) {
                return;
            }
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            String describe = location.getLocationDescribe();
            headerHolder.textAddress.setText(TextUtils.isEmpty(describe) ? location.getAddress().address : describe);
            if (!TextUtils.isEmpty(location.getCity())) {
                mViewModel.setCity(location.getCity());
            }
            nearbySearch.reverseGeocode(currentLatLng);
        });
    }

    private void relocate() {
        headerHolder.textAddress.setText(R.string.text_location);
        locator.requestLocation();
    }

    /**
     * Shows the search page and hides this one, then asks the search page for the keyboard once it
     * has had time to appear.
     */
    private void showSearchPage() {
        Fragment to = getBaseActivity().getSupportFragmentManager().findFragmentByTag(SearchAddressFragment.class.getName());
        if (to instanceof SearchAddressFragment) {
            getBaseActivity().getSupportFragmentManager().beginTransaction().show(to).hide(this).commitAllowingStateLoss();
            searchEdit.postDelayed(((SearchAddressFragment) to)::showKeyboard, 500);
        }
    }

    /**
     * Places around the last fix, with their distance from it.
     */
    class NearbyAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

        NearbyAdapter() {
            super(R.layout.item_search_address_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, PoiInfo info) {
            holder.setTextView(R.id.text_name, info.name);
            holder.setTextView(R.id.text_address, info.address);
            holder.setTextView(R.id.text_distance, currentLatLng == null || info.location == null ? ""
                    : DensityUtil.getDistance(currentLatLng.latitude, currentLatLng.longitude,
                    info.location.latitude, info.location.longitude));
        }
    }
}
