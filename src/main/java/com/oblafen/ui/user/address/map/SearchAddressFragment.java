/*
 * Shows a keyword search over places as a panel that swaps with SelectAddressMapFragment in the
 * same activity by hiding one and showing the other. It works through SelectMapAddressViewModel:
 * the address text from getAddress goes to the place search, typed text feeds
 * getPoiSearch().search, and results come back through that same LiveData into the list. Picking a
 * result switches back to the map and posts the PoiInfo to getSelectedPoi. Hiding the panel wipes
 * the query and the results.
 */
package com.oblafen.ui.user.address.map;

import android.content.Context;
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
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountEditText;
import com.oblafen.widget.refresh.RefreshHelper;

public class SearchAddressFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> implements FragmentBackHelper {

    Unbinder unbinder;
    @BindView(R.id.edit_search)   CountEditText mEditSearch;
    @BindView(R.id.tv_cancel)   TextView mTvCancel;
    @BindView(R.id.tv_address)     TextView mTvAddress;

    private RefreshHelper listHelper;
    private SearchResultAdapter searchAdapter;
    /**
     * Starts at (0,0) and is replaced whenever the view model reports a non-null location.
     */
    private LatLng currentLatLng = new LatLng(0,0);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SelectMapAddressViewModel.class,false,false);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while this panel is visible. In that case the map fragment, found
        // by its class-name tag, is shown and this panel is hidden. Returning false lets the
        // activity handle Back as usual.
        if(isVisible()){
            Fragment fragment = getBaseActivity().getSupportFragmentManager().findFragmentByTag(SelectAddressMapFragment.class.getName());
            getBaseActivity().getSupportFragmentManager().beginTransaction().show(fragment).hide(this).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && isAdded()) {  //清除上次搜索的数据
            mEditSearch.setText("");
            searchAdapter.getData().clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_address, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        listHelper = new RefreshHelper();
        listHelper.setRefreshEnabled(false);
        listHelper.bindView(rootView);
        // onViewCreated later turns load-more off again, so the final state has both refresh and
        // load-more disabled.
        listHelper.setLoadMoreEnabled(true);
        listHelper.setAutoLoadMore(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keyboard events from the view model pop the soft keyboard on the search box. Any failure
        // while getting or using the input service is ignored, so the screen keeps working.
        mViewModel.getShowKeyboardEvent().observe(this,value -> {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEditSearch, 0);
            } catch (Exception ignored) {

            }
        });

        mViewModel.getAddress().observe(this, address -> {
            mTvAddress.setText(address);
            // Each new address text is also handed to the place search, so the next search uses
            // it.
            mViewModel.getPoiSearch().setAddress(address);
        });

        listHelper.setLoadMoreEnabled(false);
        searchAdapter = new SearchResultAdapter();
        listHelper.setAdapter(searchAdapter);
        // Every new result list replaces the adapter data as a whole.
        mViewModel.getPoiSearch().observe(this, searchAdapter::setNewData);
        listHelper.autoRefresh();

        ViewClicks.clicks(mTvCancel).subscribe(aVoid ->
             returnToMap()
        );

        // Each emitted text change starts a new search with the current text.
        ViewClicks.textChanges(mEditSearch).subscribe(s -> mViewModel.getPoiSearch().search(s));
    }

    public void returnToMap(){
        Fragment fragment = getBaseActivity().getSupportFragmentManager().findFragmentByTag(SelectAddressMapFragment.class.getName());
        // The swap happens only when the map is hidden, so a repeated cancel tap does nothing.
        if(fragment.isHidden()){
            getBaseActivity().getSupportFragmentManager().beginTransaction().hide(this).show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. Removing the observers first keeps
        // exactly one location callback instead of adding one per start.
        mViewModel.getLocation().removeObservers(this);
        mViewModel.getLocation().observe(this, location -> {
            if(location!=null){
                currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Row holder for search results; its views are bound by ButterKnife in the constructor.
     */
    static class AddressViewHolder extends BaseViewHolder{
        @BindView(R.id.text_name)   TextView mTextName;
        @BindView(R.id.text_address)    TextView mTextAddress;
        @BindView(R.id.text_distance)   TextView mTextDistance;

        AddressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class SearchResultAdapter extends BaseQuickAdapter<PoiInfo,AddressViewHolder>{

        SearchResultAdapter() {
            super(R.layout.item_search_address_layout);
        }

        @Override
        protected void convert(AddressViewHolder holder, PoiInfo data) {
            bindItem(holder, data);
        }

        protected void bindItem(AddressViewHolder holder, PoiInfo data){
            holder.mTextName.setText(data.name);
            holder.mTextAddress.setText(data.address);
            holder.mTextDistance.setVisibility(View.GONE);
            // Switches back to the map first, then posts the tapped place to getSelectedPoi.
            ViewClicks.clicks(holder.itemView).subscribe(aVoid -> {
                returnToMap();
                mViewModel.getSelectedPoi().postValue(data);
            });
        }
    }
}
