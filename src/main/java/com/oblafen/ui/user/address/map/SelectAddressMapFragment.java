/*
 * Shows a map screen for picking an address: a Baidu map, a city label and search box, and four
 * tabbed child lists that follow the map's centre. Each camera move goes through
 * updateChildrenLocation into every child fragment. The location helper, the city picker and the
 * search screen feed the view model's city and POI live data, which then set the POI search city,
 * the label and the camera. initMap must run before any location-icon click, because it creates
 * the location helper that the click handler reads back through getLocationHelper.
 */
package com.oblafen.ui.user.address.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.http.LocationCache;
import com.oblafen.ui.R;
import com.oblafen.ui.home.map.location.MapStatusLiveData;
import com.oblafen.ui.home.map.location.MapLoadedLiveData;
import com.oblafen.util.ViewClicks;
import com.oblafen.util.ToastUtils;
import com.oblafen.widget.picker.AddressPicker;
import com.oblafen.widget.picker.ProvinceEntity;
import com.oblafen.widget.picker.ProvinceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectAddressMapFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> {
    private TextureMapView mapView;
    private EditText searchEdit;
    private BaiduMap baiduMap;
    private ImageView locationIcon;
    private ImageView payTypeIcon;
    private Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Holds the last picker choice and hands it back so the picker reopens on it. selectedProvince
     * holds the province entity name, selectedCity the city name and selectedCounty the district
     * name, and all three stay null until the first successful pick.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private TextView cityText;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(SelectMapAddressViewModel.class, false, true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_address_map_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(R.id.mapview);
        searchEdit = view.findViewById(R.id.edit_search);
        locationIcon = view.findViewById(R.id.icon_location);
        payTypeIcon = view.findViewById(R.id.icon_pay_type);
        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = view.findViewById(R.id.viewpager);
        cityText = view.findViewById(R.id.tv_city);
        // Seeds the label from the cached location; an empty cached city leaves the layout's own
        // text until the city live data delivers a value.
        if (!TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().cityName))
            cityText.setText(LocationCache.getInstance().getLocationInfo().cityName);

        // The location-icon handler shows a toast and asks the existing helper for a fix.
        // getLocationHelper is non-null here because initMap, called later in this same method,
        // creates the helper before any click can be handled.
        ViewClicks.clicks(locationIcon).subscribe(aVoid -> {
            ToastUtils.showShortRes(getContext(), R.string.text_location);
            mViewModel.getLocationHelper().requestLocation();
        });

        ViewClicks.clicks(searchEdit).subscribe(aVoid -> {
            // Finds the search fragment by the class-name tag that SelectMapAddressActivity gave
            // it, then shows it and hides this fragment in a single transaction.
            Fragment fragment = getBaseActivity().getSupportFragmentManager()
                    .findFragmentByTag(SearchAddressFragment.class.getName());
            getBaseActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment)
                    .hide(this)
                    .commitAllowingStateLoss();

            // Give the search fragment time to appear before asking it to open its input.
            searchEdit.postDelayed(() -> {
                mViewModel.getShowSearchLiveData().postValue(true);
            }, 500);
        });

        ViewClicks.clicks(cityText).subscribe(aVoid -> {
            // Closes the soft keyboard bound to the search box's window before the city picker
            // opens.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            dismissKeyboard();
            showAddressPicker();
        });

        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());

        initMap();
        initTabs();

        // Each chosen POI animates the camera to its location at zoom 15.5; a null value leaves
        // the map where it is.
        mViewModel.getPoiInfoLiveData().observe(this, poi -> {
            if (poi != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(poi.location
                        , 15.5f);
                baiduMap.animateMapStatus(u);
            }
        });

    }

    private void initTabs() {
        // The address_type array must have at least four entries, because the loop below reads
        // titles 0 to 3.
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.address_type)));
        for (int i = 0; i < 4; i++) {
            // Always creates four children; only the first gets false as its second argument, and
            // the other three get true.
            fragments.add(SelectAddressMapChildFragment.newInstance(titles.get(i), i != 0));
        }
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // An offscreen limit equal to the tab count keeps every page alive, so none is torn down
        // when the user swipes between tabs.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        UiSettings settings = baiduMap.getUiSettings();
        // Compass, rotation and tilt are turned off, so the user can only pan and zoom the map.
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
        mapView.showScaleControl(true);
        mapView.showZoomControls(true);

        // Each map status change passes the camera target's latitude and longitude on to all child
        // lists.
        new MapStatusLiveData(baiduMap).observe(this, mapStatus -> {
            updateChildrenLocation(mapStatus.target.latitude, mapStatus.target.longitude);
        });

        new MapLoadedLiveData(baiduMap).observe(this, integer -> {
            // Location is first requested once the map reports it has loaded. obtainLocationHelper
            // creates the helper on its first call and returns the same one afterwards.
            mViewModel.obtainLocationHelper(getContext(), baiduMap).requestLocation();
        });

        // Every city value, whether from a location fix or the picker, sets both the POI search
        // city and the label.
        mViewModel.getCityLiveData().observe(this, city -> {
            mViewModel.getPoiSearch().setCity(city);
            cityText.setText(city);
        });

        // Uses the same helper instance as above; each non-null fix posts its city name into the
        // city live data, which the observer above then applies.
        mViewModel.obtainLocationHelper(getContext(), baiduMap).observe(this, location -> {
            if (location != null) mViewModel.getCityLiveData().postValue(location.getCity());
        });
    }

    /**
     * Gives every child the new centre but calls lazyLoad only on the visible page. For example,
     * with page 2 current, pages 0, 1 and 3 only store the coordinates. The casts assume the
     * adapter is a FragmentAdapter whose items are all SelectAddressMapChildFragment instances.
     */
    private void updateChildrenLocation(double latitude, double longitude) {
        int currentItem = viewPager.getCurrentItem();
        FragmentAdapter adapter = (FragmentAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            SelectAddressMapChildFragment childFragment = (SelectAddressMapChildFragment)
                    adapter.getItem(i);
            childFragment.setCoordinates(latitude, longitude);
            if (i == currentItem) childFragment.lazyLoad();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
        // The map view's destruction follows the fragment's view; the null check skips it when no
        // view was ever created.
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must track the fragment's resume and pause; the checks skip it when no view
        // exists.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    private void showAddressPicker() {
        // With the loaded province list, builds a picker with the county column hidden and
        // pre-selects the previous choice.
        ProvinceModel.getProvince().subscribe(provinces -> {
            AddressPicker picker = new AddressPicker(getBaseActivity(), provinces);
            picker.setHideCounty(true);
            picker.setSelectedItem(selectedProvince, selectedCity,
                    selectedCounty);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String county) {
                }

                @Override
                public void onPicked(int provinceIndex, int cityIndex, int countyIndex) {
                    try {
                        // The indices point into the same provinces list the picker was built
                        // from. Any exception while reading them, such as a county index past a
                        // city's district list, is swallowed and leaves the previous selection,
                        // label and city unchanged.
                        String cName = ((ProvinceEntity) provinces.get(provinceIndex)).getName();
                        String province = ((ProvinceEntity.City) ((ProvinceEntity) provinces.get(provinceIndex))
                                .getCities().get(cityIndex)).getName();
                        String county = ((ProvinceEntity.City.Districty) ((ProvinceEntity.City) ((ProvinceEntity) provinces
                                .get(provinceIndex)).getCities().get(cityIndex)).getDistricts().get(countyIndex)).getName();
                        selectedProvince = cName;
                        selectedCity = province;
                        selectedCounty = county;
                        // Only the city name, held in the local named province, reaches the label
                        // and the city live data, so the POI search switches to that city.
                        cityText.setText(province);
                        mViewModel.getCityLiveData().postValue(province);
                    } catch (Exception e) {
                    }
                }
            });
            picker.show();
        }, throwable -> {
        });
    }
}
