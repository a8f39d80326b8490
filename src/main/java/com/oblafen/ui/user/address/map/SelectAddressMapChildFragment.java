/*
 * Shows one tab of places around a map point. Depending on a flag given at creation, it either
 * reverse-geocodes the point to list nearby places or searches near it by keyword. Each instance
 * owns its own PoiSearchLiveData, fed with the address text from SelectMapAddressViewModel, and
 * shows the results through SelectAddressMapChildPoiAdapter. setCoordinates stores a new point and
 * clears the loaded flag so that the lazy-load hook runs the search again.
 */
package com.oblafen.ui.user.address.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.oblafen.base.BaseLazyFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.home.map.location.PoiSearchLiveData;
import com.oblafen.widget.refresh.RefreshHelper;

public class SelectAddressMapChildFragment extends BaseLazyFragment<SelectMapAddressViewModel>{

    private String title;
    private boolean searchByKeyword;
    private double latitude;
    private double longitude;

    private RefreshHelper recyclerHelper;
    private SelectAddressMapChildPoiAdapter poiAdapter;

    private PoiSearchLiveData poiSearcher;

    public static SelectAddressMapChildFragment newInstance(String title,boolean searchByKeyword){
        Bundle arguments = new Bundle();
        SelectAddressMapChildFragment fragment = new SelectAddressMapChildFragment();
        fragment.setArguments(arguments);
        arguments.putString("KEY_TITLE",title);
        arguments.putBoolean("KEY_BOOLEAN",searchByKeyword);
        return fragment;
    }

    public void setCoordinates(double latitude,double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        this.setHasLoaded(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SelectMapAddressViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyclerview,container,false);
        recyclerHelper = new RefreshHelper();
        recyclerHelper.bindView(rootView);
        recyclerHelper.setLoadMoreEnabled(false);
        poiSearcher = new PoiSearchLiveData();

        mViewModel.getAddress().observe(this, poiSearcher::setAddress);
        // Title and mode are read from the arguments only once. A missing title falls back to the
        // text_all string, and a missing flag falls back to nearby search.
        if(title == null){
            title = getArguments().getString("KEY_TITLE",getString(R.string.text_all));
            searchByKeyword = getArguments().getBoolean("KEY_BOOLEAN",false);
        }

        poiAdapter = new SelectAddressMapChildPoiAdapter();
        poiAdapter.setFragment(this);
        recyclerHelper.setAdapter(poiAdapter);
        poiSearcher.observe(this,poiInfoList -> poiAdapter.setList(poiInfoList));
        return rootView;
    }

    @Override
    public void lazyLoad() {
        // A point with either coordinate exactly 0 counts as not set yet, so nothing is searched
        // until setCoordinates supplies one.
        if(latitude == 0 || longitude == 0){
            return;
        }
        if(searchByKeyword){
            searchByKeywordAction();
        } else {
            searchNearby();
        }
    }

    public void searchNearby(){
        poiSearcher.reverseGeocode(new LatLng(latitude,longitude));
    }

    public void searchByKeywordAction(){
        // The office-building tab swaps its display title for a fixed keyword string of several
        // $-separated terms; every other tab searches by its own title.
        String key = getString(R.string.text_office_building).equals(title) ? "写字楼$房地产$大厦" : title;
        poiSearcher.searchNearby(key,new LatLng(latitude,longitude));
    }
}
