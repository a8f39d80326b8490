/*
 * Drives the home map screen. Each time the map settles, its centre is reverse-geocoded into the
 * address text and passed to updateLocation, which asks ShopMapViewModel for nearby depots. The
 * depot list observer computes distances, fills the ViewPager of depot cards and draws markers
 * through DepotOverlayManager. Page changes then highlight the matching marker and store that
 * depot in UserModel. Card actions come back as EventBus events, so the fragment registers in
 * onViewCreated and unregisters in onDestroyView. The map view's lifecycle is forwarded from
 * onResume, onPause and onDestroyView, and an address picked in SelectAddressActivity re-centres
 * the map.
 */
package com.oblafen.ui.home.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.oblafen.event.AddressChangedEvent;
import com.oblafen.event.AddressSelectEvent;
import com.oblafen.event.AddressTapEvent;
import com.oblafen.event.LocationRefreshEvent;
import com.oblafen.event.ShopSwitchEvent;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.ShopViewPagerAdapter;
import com.oblafen.ui.home.HomeViewModel;
import com.oblafen.ui.home.map.location.AddressLiveData;
import com.oblafen.ui.home.map.location.LocationLiveData;
import com.oblafen.ui.home.map.location.MapLoadedLiveData;
import com.oblafen.ui.home.map.location.MapStatusLiveData;
import com.oblafen.ui.home.map.overlay.DepotOverlayManager;
import com.oblafen.ui.home.selectaddress.SelectAddressActivity;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.user.message.MessageViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.LogUtils;

import de.greenrobot.event.EventBus;

import me.relex.circleindicator.CircleIndicator;

/**
 * 首页地图
 */
public class ShopMapFragment extends BaseLiveDataFragment<ShopMapViewModel> {

    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private View locateButton;
    private AppCompatImageView zoomInButton;
    private AppCompatImageView zoomOutButton;

    private View tipView;

    /**
     * This is created after the page listener is installed; the listener only uses it once pages
     * change.
     */
    private DepotOverlayManager markerManager;

    /**
     * This is assigned late in onViewCreated. The map-loaded and event callbacks read it when they
     * fire, so they rely on that assignment having already run.
     */
    private LocationLiveData locator;

    private ShopMapViewHolder viewHolder;

    /**
     * Holds the latest address text from reverse geocoding or the picker. It starts empty so the
     * first pager adapter gets a non-null value.
     */
    private String address = "";

    /**
     * The map centre from the last updateLocation; depot distances are measured from this point.
     */
    private double lat;
    private double lon;
    //viewpage相关
    private CircleIndicator indicator;
    private ViewPager viewPager;
    private ShopViewPagerAdapter pagerAdapter;

    private RelativeLayout locationIconLayout;

    public ShopMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initViewModel(ShopMapViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        view.setOnClickListener(view1 -> {
        });
        tipView = findViewById(R.id.tv_pop);
        locateButton = findViewById(R.id.btn_location);
        mapView = (TextureMapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        zoomInButton = (AppCompatImageView) findViewById(R.id.btn_map_zoom_in);
        locationIconLayout = (RelativeLayout) findViewById(R.id.icon_locat_add);
        zoomOutButton = (AppCompatImageView) findViewById(R.id.btn_map_zoom_out);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewHolder = new ShopMapViewHolder(view);
        viewPager.setAnimationCacheEnabled(false);
        viewPager.setAnimationCacheEnabled(false);
        viewPager.setCurrentItem(0, false);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // An empty adapter is attached up front, so the pager and indicator are wired before any
        // depot data arrives; the depot observer later refills it.
        pagerAdapter = new ShopViewPagerAdapter(getChildFragmentManager(), CollectionUtils.newArrayList(), address);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        //监听viewpage切换
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // All marker icons are reset, then the marker at the selected position gets the
                // 30dp icon. This relies on overlays following the pager's depot order, since both
                // are set from one list in the depot observer.
                markerManager.refreshIcons();
                DepotOverlayManager.MarkerViewHolder2 holder2 = markerManager.getHolder();
                holder2.icon.setImageResource(R.drawable.vector_location_icon_30dp);
                ((Marker) markerManager.getOverlays().get(position)).setIcon(BitmapDescriptorFactory.fromView(holder2.view));

                UserModel.getInstance().setUserDepot(pagerAdapter.getDepot(position));
            }
        });

        clearState();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        markerManager = new DepotOverlayManager(getActivity(), baiduMap);

        final AddressLiveData addressLiveData = new AddressLiveData();
        // Each new address is pushed to the pager, the view holder and EventBus subscribers
        // through AddressChangedEvent.
        addressLiveData.observe(this, (str) -> {
            address = str;
            pagerAdapter.setAddress(address);
            viewHolder.setAddress(address);
            EventBus.getDefault().post(new AddressChangedEvent(address));
        });

        // A location request is made once the map reports it has loaded.
        new MapLoadedLiveData(baiduMap).observe(this, integer -> locator.requestLocation2());
        new MapStatusLiveData(baiduMap).observe(ShopMapFragment.this, status -> {
            if (status != null) {
                // Every settled map state triggers a reverse geocode. When the state has a target,
                // it also reloads depots for that centre. Permission is requested only while
                // UserModel's flag is still false, and the flag keeps the result.
                addressLiveData.reverseGeocode(status.target);
                if (status.target != null) {
                    if (!UserModel.getInstance().mPermission_granted) {
                        UserModel.getInstance().mPermission_granted = requestPermission();
                    }
                    updateLocation(status.target.latitude, status.target.longitude);
                }
            }

            tipView.setVisibility(View.GONE);
        });

        MessageViewModel messageViewModel = this.registerViewModel(MessageViewModel.class, true);
        messageViewModel.loadNoticeCount();
        messageViewModel.getNoticeCount().observe(ShopMapFragment.this, (unreadCount) -> LogUtils.debug(unreadCount));

        // 监听地图拖拽，取消当前定位标记
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Any touch on the map clears UserModel's address entity and hides the tip.
                UserModel.getInstance().setAddressEntity(null);
                tipView.setVisibility(View.GONE);
            }
        });
        locator = new LocationLiveData(getContext(), baiduMap);
        locateButton.setOnClickListener((v) -> locator.requestLocation2());
        zoomInButton.setOnClickListener((v) -> locator.zoomIn());
        zoomOutButton.setOnClickListener((v) -> locator.zoomOut());
        // The observer body does nothing with the location, but observing keeps the LiveData
        // active for this lifecycle.
        locator.observe(this, bdLocation -> {
            if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getCity())) {
            }
        });
        mViewModel.getDepotList().observe(getViewLifecycleOwner(), depots -> {
            // The location icon layout is hidden while UserModel's location manager flag is true
            // and shown otherwise. Visibility is changed only when it differs.
            if (UserModel.getInstance().getLocationManager()) {
                if (locationIconLayout.getVisibility() == View.VISIBLE) {
                    locationIconLayout.setVisibility(View.GONE);
                }
            } else if (locationIconLayout.getVisibility() == View.GONE) {
                locationIconLayout.setVisibility(View.VISIBLE);
            }
            for (DepotEntity e : depots) {
                // Each depot's distance is measured from lat and lon, the centre stored by the
                // last updateLocation.
                e.distance = DensityUtil.getDistance(e.depotLatitude, e.depotLongitude, lat, lon);
            }

            if (depots.size() == 0) {
                // An empty result gets one blank DepotEntity, so the pager and markers always have
                // at least one entry.
                depots.add(new DepotEntity());
            }
            viewHolder.setAddress(address);
            viewHolder.setDepots(depots);

            //viewpage填充
            if (pagerAdapter == null) {
                pagerAdapter = new ShopViewPagerAdapter(getChildFragmentManager(), depots, address);
            } else {
                pagerAdapter.setData(address, depots);
            }

            // The adapter is set again even when it is reused, so the pager repopulates from the
            // new data; the indicator is then reattached to match the new page count.
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);

            // Every page is kept alive; for example, with 5 depots the offscreen limit is 5, so no
            // card is recreated while swiping.
            viewPager.setOffscreenPageLimit(depots.size());

            markerManager.setDepots(depots);
            markerManager.showMarkers();
        });

        // On a load error, the progress indicator is hidden.
        mViewModel.getErrorInfo().observe(getViewLifecycleOwner(), restErrorInfo -> {
            setProgressVisible(false);
            clearState();
        });

    }

    /**
     * The centre is stored both locally and in UserModel before the view model loads depots, so
     * the depot observer measures distances from the same point.
     */
    private void updateLocation(double latitude, double longitude) {
        lat = latitude;
        lon = longitude;
        UserModel.getInstance().setLat(latitude);
        UserModel.getInstance().setLon(longitude);

        mViewModel.setLocation(latitude, longitude);
        mViewModel.loadNearbyDepots();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the SelectAddressActivity launch in the AddressTapEvent handler.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data.getParcelableExtra("KEY_INFO") instanceof PoiInfo) {
                PoiInfo poiInfo = data.getParcelableExtra("KEY_INFO");
                address = poiInfo.address;
                pagerAdapter.setAddress(address);
                locator.moveTo(poiInfo.location);
            } else if (data.getParcelableExtra("KEY_INFO") instanceof AddressEntity) {
                AddressEntity entity = data.getParcelableExtra("KEY_INFO");
                // Keeps the text before the first "&&" when it appears after position 0, so
                // "Home&&Room 5" gives "Home". A name that starts with "&&" or has none is kept
                // whole, and an empty name becomes "".
                address = (TextUtils.isEmpty(entity.addressName) ? "" :
                        (entity.addressName.indexOf("&&") > 0) ? entity.addressName.substring(0, entity.addressName.indexOf("&&")) : entity.addressName);
                pagerAdapter.setAddress(address);
                locator.moveTo(entity.getLatlng());
            } else if (data.getIntExtra("KEY_ADDRESS", -1) == 9000) {
                locator.requestLocation2();
            }
        }
    }

    /**
     * Sets delivery mode to address at the map centre, opens the category screen for that address,
     * and hides the map when it is laid over a screen (hideWhenLaidOver).
     */
    public void onEventMainThread(AddressSelectEvent event) {
        if (event != null) {
            // setShop gets false together with the current map centre coordinates.
            UserModel.getInstance().setShop(false, baiduMap.getMapStatus().target.latitude, baiduMap.getMapStatus().target.longitude);

            HomeViewModel homeViewModel = registerViewModel(HomeViewModel.class, false);
            homeViewModel.getMessageData().postValue(event.address);
            IntentBuilder.create((Context) getActivity(), CategoryDetailsActivity.class)
                    .putStringExtra("KEY_ADDRESS", event.address)
                    .start();
            hideWhenLaidOver();
        }
    }

    public void onEventMainThread(AddressTapEvent event) {
        // The picker opens only through createLoginDialog's callback, and its result comes back in
        // onActivityResult with request code 10.
        UserModel.getInstance().createLoginDialog(getActivity(), () -> startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class), 10));
    }

    public void onEventMainThread(LocationRefreshEvent event) {
        locator.requestLocation2();
    }

    public void onEventMainThread(ShopSwitchEvent event) {

        // When no depots are loaded, the user depot is cleared before switching to shop mode, so
        // no earlier depot stays selected.
        if (mViewModel.getDepots() == null || mViewModel.getDepots().size() == 0) {
            UserModel.getInstance().setUserDepot(null);
        }

        UserModel.getInstance().setShop(true, baiduMap.getMapStatus().target.latitude, baiduMap.getMapStatus().target.longitude);

        hideWhenLaidOver();
    }

    /**
     * Hides the map when it is laid over a screen under its class name; tab 1's page stays.
     */
    private void hideWhenLaidOver() {
        // The map is only hidden, so the fragment stays in the fragment manager with its map
        // intact.
        if (ShopMapFragment.class.getSimpleName().equals(getTag())) {
            getBaseActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.alpha_out)
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            // The map view is paused before super.onPause runs.
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            // Setting mapView to null makes the guards in onResume and onPause skip a destroyed
            // map.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void clearState() {
    }
}
