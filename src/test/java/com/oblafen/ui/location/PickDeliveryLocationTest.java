package com.oblafen.ui.location;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.home.HomeFragment;
import com.oblafen.ui.home.map.ShopInfoFragment;
import com.oblafen.ui.home.map.ShopMapFragment;
import com.oblafen.ui.home.selectaddress.SearchAddressFragment;
import com.oblafen.ui.home.selectaddress.SelectAddressActivity;
import com.oblafen.ui.home.selectaddress.SelectAddressFragment;
import com.oblafen.widget.picker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user picks a delivery location (from the places around them or a search in a city)
 * and the app uses it: the map and its depots move there and the home header names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickDeliveryLocationTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        LocationTesting.clearDevice();
    }

    /**
     * From the home header, logged in, the location picker opens for the map screen.
     */
    private Activity openPicker(Activity main, String mobile) {
        View header = LocationTesting.fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_address);
        header.performClick();
        AppTesting.idle(300);
        // a guest logs in first, then taps again
        LocationTesting.loginAsNewUser(main, server, mobile);
        AppTesting.idle(400);
        header.performClick();
        AppTesting.idle(300);
        Activity picker = LocationTesting.startedForResult(main);
        assertTrue(picker instanceof SelectAddressActivity);
        AppTesting.idle(1000);
        return picker;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : LocationTesting.rows(list)) {
            TextView name = row.findViewById(R.id.text_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (View row : LocationTesting.rows(list)) {
            TextView text = row.findViewById(R.id.text_name);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static void assertMapAt(Activity main, String place, String nearestDepot) {
        ShopMapFragment map = LocationTesting.fragment(main, ShopMapFragment.class);
        TextView mapAddress = map.getView().findViewById(R.id.tv_address);
        assertTrue(AppTesting.until(() -> place.equals(mapAddress.getText().toString()), 5000));
        AppTesting.idle(1000);
        TextView header = LocationTesting.fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_address);
        assertEquals(place, header.getText().toString());
        List<View> depots = LocationTesting.rows((RecyclerView) map.getView().findViewById(R.id.list));
        assertEquals(nearestDepot, ((TextView) depots.get(0).findViewById(R.id.tv_shop_address)).getText().toString());
    }

    @Test
    public void pickDeliveryLocationBySearch() throws Exception {
        Activity main = AppTesting.startMain();
        Activity picker = openPicker(main, "13900000017");

        // the first page: where the user is, the city, the places around
        View select = LocationTesting.fragment(picker, SelectAddressFragment.class).getView();
        assertEquals("成都市", ((TextView) select.findViewById(R.id.tv_address)).getText().toString());
        String around = AppTesting.texts(select);
        assertTrue(around, around.contains("春熙路附近"));
        assertTrue(around, around.contains("成都国际金融中心"));

        // the search box opens the search page; typing searches the city's places
        select.findViewById(R.id.edit_search).performClick();
        AppTesting.idle(700);
        View search = LocationTesting.fragment(picker, SearchAddressFragment.class).getView();
        assertTrue(search.isShown());
        ((EditText) search.findViewById(R.id.edit_search)).setText("天府");
        AppTesting.idle(300);
        RecyclerView results = search.findViewById(R.id.list);
        assertEquals("[天府广场]", names(results).toString());
        row(results, "天府广场").performClick();
        AppTesting.idle(300);
        LocationTesting.deliverResult(picker);

        // the chosen place is used: the map moves there, its depots and the home header follow
        assertEquals(30.663160, UserModel.getInstance().getLat(), 1e-6);
        assertMapAt(main, "天府广场", "欧邦仓·天府广场店");
        TextureMapView mapView = LocationTesting.fragment(main, ShopMapFragment.class).getView().findViewById(R.id.mapview);
        assertEquals(104.072250, mapView.getMap().getMapStatus().target.longitude, 1e-6);
    }

    /**
     * A place around the user is taken as it is; "current location" asks the map to locate again.
     */
    @Test
    public void nearbyPlaceAndCurrentLocation() throws Exception {
        Activity main = AppTesting.startMain();
        Activity picker = openPicker(main, "13900000117");

        RecyclerView nearby = LocationTesting.fragment(picker, SelectAddressFragment.class).getView().findViewById(R.id.list);
        row(nearby, "成都远洋太古里").performClick();
        AppTesting.idle(300);
        LocationTesting.deliverResult(picker);
        assertMapAt(main, "成都远洋太古里", "欧邦仓·太古里店");

        // back to "where I am", this time from the address row of the nearby tab's depot card:
        // the map locates the user again
        ShopMapFragment map = LocationTesting.fragment(main, ShopMapFragment.class);
        ShopInfoFragment card = LocationTesting.fragment(map.getChildFragmentManager(), ShopInfoFragment.class);
        card.getView().findViewById(R.id.address_layout).performClick();
        AppTesting.idle(300);
        picker = LocationTesting.startedForResult(main);
        AppTesting.idle(800);
        View select = LocationTesting.fragment(picker, SelectAddressFragment.class).getView();
        LocationTesting.withText(select, "春熙路附近").performClick();
        AppTesting.idle(300);
        LocationTesting.deliverResult(picker);
        assertMapAt(main, "春熙路步行街", "欧邦仓·春熙路店");
    }

    /**
     * The city label opens the province and city picker; the search then looks in that city, and
     * finds nothing there for a word of another city. Cancel goes back to the first page.
     */
    @Test
    public void searchInAnotherCity() throws Exception {
        Activity main = AppTesting.startMain();
        Activity picker = openPicker(main, "13900000217");
        LocationTesting.fragment(picker, SelectAddressFragment.class).getView().findViewById(R.id.edit_search).performClick();
        AppTesting.idle(700);
        View search = LocationTesting.fragment(picker, SearchAddressFragment.class).getView();
        RecyclerView results = search.findViewById(R.id.list);

        ((EditText) search.findViewById(R.id.edit_search)).setText("天安门");
        AppTesting.idle(300);
        assertEquals("[]", names(results).toString());

        search.findViewById(R.id.tv_address).performClick();
        AppTesting.idle(500);
        // the picker opens on 四川省 成都市; the user turns the province wheel up to 北京市 (first)
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView provinces = LocationTesting.wheels(dialog).get(0);
        assertEquals(4, provinces.getSelectedIndex());
        LocationTesting.tapWheel(provinces, -2);
        LocationTesting.tapWheel(provinces, -2);
        assertEquals(0, provinces.getSelectedIndex());
        LocationTesting.withText(dialog, "确定").performClick();
        AppTesting.idle(300);
        assertEquals("北京市", ((TextView) search.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) search.findViewById(R.id.edit_search)).setText("天安");
        AppTesting.idle(300);
        assertEquals("[天安门]", names(results).toString());

        search.findViewById(R.id.tv_cancel).performClick();
        AppTesting.idle(300);
        assertTrue(LocationTesting.fragment(picker, SelectAddressFragment.class).isVisible());
        assertTrue(LocationTesting.fragment(picker, SearchAddressFragment.class).isHidden());
    }
}
