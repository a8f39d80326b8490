/*
 * Lets the user search places in a chosen city and take one as the current location. It shares the
 * activity with SelectAddressFragment, and the two swap by show and hide, found by their
 * class-name tags. Typing asks the view model's locator to search. Results come back through the
 * locator observer into the adapter. Tapping a result saves its coordinates to UserModel, returns
 * the PoiInfo under KEY_INFO and finishes.
 */
package com.oblafen.ui.home.selectaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.user.address.map.SelectMapAddressViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountEditText;
import com.oblafen.widget.picker.AddressPicker;
import com.oblafen.widget.picker.ProvinceEntity;
import com.oblafen.widget.picker.ProvinceModel;
import com.oblafen.widget.refresh.RefreshHelper;

import java.util.List;

public class SearchAddressFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> implements FragmentBackHelper {

    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.edit_search)
    CountEditText mEditSearch;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    private RefreshHelper listHelper;

    private SearchResultAdapter adapter;

    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set up at attach so mViewModel exists before onViewCreated uses it.
        initViewModel(SelectMapAddressViewModel.class, false, false);
    }

    @Override
    public boolean onBackPressed() {
        // Handles back only while this page is visible. It shows SelectAddressFragment again,
        // hides itself and consumes the press. When hidden it returns false, so back falls through
        // to the activity.
        if (this.isVisible()) {
            Fragment to = getBaseActivity().getSupportFragmentManager().findFragmentByTag(SelectAddressFragment.class.getName());
            this.getBaseActivity().getSupportFragmentManager().beginTransaction().show(to).hide(this).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every hide clears the query and the results, so the page starts blank the next time it
        // is shown. isAdded skips this when the fragment is no longer attached.
        if (hidden && isAdded()) {
            mEditSearch.setText("");
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_address, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Refresh and load-more are off because each search replaces the list as a whole.
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(view);
        listHelper.setEmptyEnabled(true);
        listHelper.setLoadMoreEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((SelectMapAddressViewModel) mViewModel).getCityLiveData().observe(this, cityName -> {
            // Keeps the label and the locator's search city in step with the view model's city,
            // which the picker below can change.
            mTvAddress.setText(cityName);
            ((SelectMapAddressViewModel) mViewModel).getLocator().setCity(cityName);
        });

        // Tapping the city label opens the province and city picker.
        mTvAddress.setOnClickListener(v -> showAddressPicker());


        listHelper.setEmptyEnabled(false);


        // Results reach this adapter only through the locator observer registered below, via
        // setSearchResults.
        adapter = new SearchResultAdapter();
        listHelper.setAdapter(adapter);

        View emptyView = View.inflate(getBaseActivity(), R.layout.item_empty_address_layout, null);
        ViewClicks.clicksDebounced(emptyView.findViewById(R.id.btn_manually_select)).subscribe($ -> finish());
        adapter.setEmptyView(emptyView);

        adapter.isUseEmpty(false);

        ((SelectMapAddressViewModel) mViewModel).getLocator().observe(this, adapter::setSearchResults);

        listHelper.autoRefresh();

        // Cancel toggles the soft keyboard. If SelectAddressFragment is hidden, it shows it and
        // hides this page. The lookup needs that fragment added under its class name, or to is
        // null.
        ViewClicks.clicksDebounced(mTvCancel).subscribe($ -> {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            Fragment to = getBaseActivity().getSupportFragmentManager().findFragmentByTag(SelectAddressFragment.class.getName());
            if (to.isHidden()) {
                getBaseActivity().getSupportFragmentManager().beginTransaction().hide(this).show(to).commitAllowingStateLoss();
            }
        });

        // Each keyword from the search box is handed to searchInCity. The search runs in the city
        // set on the locator by the observer above.
        ViewClicks.textChanges(mEditSearch).subscribe(keyWord -> {
            ((SelectMapAddressViewModel) mViewModel).getLocator().searchInCity(keyWord);
        });
    }

    /**
     * Public hook that focuses the search box and asks for the keyboard. It does nothing while
     * mEditSearch is null, before binding or after unbind.
     */
    public void showKeyboard() {
        if (mEditSearch != null) {
            mEditSearch.setFocusable(true);
            mEditSearch.setFocusableInTouchMode(true);
            mEditSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditSearch, 0);
        }
    }

    /**
     * Loads the province list, then opens a picker with counties hidden, preselected on the view
     * model's province and city. The picked indexes are mapped back to names and written to the
     * view model.
     */
    private void showAddressPicker() {
        ProvinceModel.getProvince().subscribe(entities -> {
            AddressPicker picker = new AddressPicker(getBaseActivity(), (List<ProvinceEntity>) entities);
            picker.setHideCounty(true);
            picker.setSelectedItem(((SelectMapAddressViewModel) mViewModel).getProvince(), ((SelectMapAddressViewModel) mViewModel).getCity());
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {

                @Override
                public void onAddressPicked(String province, String city, String county) {
                }

                @Override
                public void onPicked(int provinceIndex, int cityIndex, int countyIndex) {
                    try {
                        // Indexes refer to the same entities list the picker was built from.
                        // provinceIndex picks the province and cityIndex picks a city inside it.
                        String province = ((List<ProvinceEntity>) entities).get(provinceIndex).getName();
                        String city = ((List<ProvinceEntity>) entities).get(provinceIndex).getCities().get(cityIndex).getName();
                        ((SelectMapAddressViewModel) mViewModel).setProvince(province);
                        ((SelectMapAddressViewModel) mViewModel).setCity(city);
                    } catch (Exception e) {

                    }
                }
            });
            picker.show();
        }, error -> {

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }

    /**
     * Row holder for one search result, with its three text views bound in the constructor.
     */
    static class AddressViewHolder extends BaseViewHolder {
        @BindView(R.id.text_name)
        TextView mTextName;
        @BindView(R.id.text_address)
        TextView mTextAddress;
        @BindView(R.id.text_distance)
        TextView mTextDistance;

        AddressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows SearchItem rows built from the locator's PoiInfo results.
     */
    class SearchResultAdapter extends BaseQuickAdapter<SearchItem, AddressViewHolder> {

        SearchResultAdapter() {
            super(R.layout.item_search_address_layout);
        }

        @Override
        protected void convert(AddressViewHolder helper, SearchItem item) {
            bindItem(helper, item);
        }


        protected void bindItem(AddressViewHolder helper, SearchItem item) {
            helper.mTextName.setText(item.poiInfo.name);
            helper.mTextAddress.setText(item.poiInfo.address);
            helper.mTextDistance.setText(item.distance);
            // The handler uses the item captured at this bind. It stores the point's latitude and
            // longitude in UserModel and sets RESULT_OK with the PoiInfo under KEY_INFO. Then it
            // closes the screen.
            ViewClicks.clicksDebounced(helper.itemView).subscribe($ -> {
                UserModel.getInstance().setLat(item.poiInfo.location.latitude);
                UserModel.getInstance().setLon(item.poiInfo.location.longitude);
                getBaseActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_INFO", item.poiInfo));
                finish();
            });
        }

        /**
         * Wraps each PoiInfo in a SearchItem and replaces the adapter data. A null or empty list
         * gives an empty list, which clears the results.
         */
        public void setSearchResults(List<PoiInfo> poiInfoList) {
            List<SearchItem> searchItems = CollectionUtils.newArrayList();
            if (poiInfoList != null && poiInfoList.size() > 0) {
                for (PoiInfo info : poiInfoList) {
                    searchItems.add(new SearchItem(null, info));
                }
            }
            super.setNewData(searchItems);
        }
    }

    /**
     * Pairs a PoiInfo with the text for the distance column.
     */
    private static class SearchItem {
        public String distance;
        public PoiInfo poiInfo;

        public SearchItem(LatLng startPt, PoiInfo info) {
            this.poiInfo = info;
            this.distance = "";
        }
    }
}
