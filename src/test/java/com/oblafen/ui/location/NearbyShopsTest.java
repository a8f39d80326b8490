package com.oblafen.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.home.map.ShopAddressFragment;
import com.oblafen.ui.home.map.ShopInfoFragment;
import com.oblafen.ui.home.map.ShopMapFragment;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.product.category.CategoryDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby tab shows the depots around the user on the map and in a list; the user
 * chooses one and a mode (delivery to the address, or the shop itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyShopsTest {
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

    private static ShopMapFragment openNearbyTab(Activity main) {
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        AppTesting.idle(300);
        return LocationTesting.fragment(main, ShopMapFragment.class);
    }

    /**
     * The depot card the pager shows at that page.
     */
    private static ShopInfoFragment card(ShopMapFragment map, int page) {
        ViewPager pager = map.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(page, false);
        AppTesting.idle(300);
        for (Fragment f : map.getChildFragmentManager().getFragments()) {
            if (f instanceof ShopInfoFragment && f.getView() != null && f.getView().getParent() != null
                    && f.isMenuVisible()) {
                return (ShopInfoFragment) f;
            }
        }
        throw new AssertionError("no card at page " + page);
    }

    private static String depotName(ShopInfoFragment card) {
        return ((TextView) card.getView().findViewById(R.id.tv_shop_address)).getText().toString();
    }

    @Test
    public void nearbyDepotsOnMapAndListChooseOne() throws Exception {
        Activity main = AppTesting.startMain();
        ShopMapFragment map = openNearbyTab(main);

        // the list: every depot near the default fix (春熙路步行街), nearest first, with distances
        RecyclerView list = map.getView().findViewById(R.id.list);
        List<View> rows = LocationTesting.rows(list);
        assertEquals(8, rows.size());
        assertEquals("欧邦仓·春熙路店", ((TextView) rows.get(0).findViewById(R.id.tv_shop_address)).getText().toString());
        assertEquals("欧邦仓·太古里店", ((TextView) rows.get(1).findViewById(R.id.tv_shop_address)).getText().toString());
        assertEquals("约148m", ((TextView) rows.get(0).findViewById(R.id.tv_distance)).getText().toString().trim());
        // the map: one marker per depot at its position, the map centred on the fix
        TextureMapView mapView = map.getView().findViewById(R.id.mapview);
        List<Marker> markers = LocationTesting.markers(mapView.getMap());
        assertEquals(8, markers.size());
        assertEquals(30.6578, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(104.0795, markers.get(0).getPosition().longitude, 1e-6);
        assertEquals(30.657420, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        // the first depot is the user's depot until another card is chosen
        assertEquals("CD001", UserModel.getInstance().getUserDepot().depotCode);

        // paging the cards chooses that depot and marks it on the map
        Object firstIcon = markers.get(2).getIcon();
        ShopInfoFragment third = card(map, 2);
        assertEquals("欧邦仓·天府广场店", depotName(third));
        assertEquals("CD002", UserModel.getInstance().getUserDepot().depotCode);
        assertNotEquals(firstIcon, markers.get(2).getIcon());

        // a row of the list opens that shop's page once the user has logged in
        rows.get(1).performClick();
        AppTesting.idle(300);
        LocationTesting.loginAsNewUser(main, server, "13900000016");
        rows = LocationTesting.rows(list);
        rows.get(1).performClick();
        AppTesting.idle(300);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("CD003", ((DepotEntity) shop.getParcelableExtra("KEY_ORDER_ID")).depotCode);
        assertEquals("CD003", UserModel.getInstance().getDepotCode());
    }

    @Test
    public void switchBetweenDeliveryAndShopMode() throws Exception {
        Activity main = AppTesting.startMain();
        ShopMapFragment map = openNearbyTab(main);

        // "进店逛逛" on the second card: shop mode at the map centre; the tab keeps its map
        ShopInfoFragment second = card(map, 1);
        second.getView().findViewById(R.id.btn_shop).performClick();
        AppTesting.idle(500);
        assertTrue(UserModel.getInstance().isShop());
        assertTrue(UserModel.getInstance().isUserSelectedDepot());
        assertEquals("CD003", UserModel.getInstance().getUserDepot().depotCode);
        assertTrue(map.getView().isShown());

        // "立即配送": delivery mode to the address on the card; the shop page opens for it
        String address = ((TextView) second.getView().findViewById(R.id.tv_address)).getText().toString();
        assertEquals("春熙路步行街", address);
        second.getView().findViewById(R.id.btn_now).performClick();
        AppTesting.idle(500);
        assertFalse(UserModel.getInstance().isShop());
        assertEquals(30.657420, UserModel.getInstance().getLat(), 1e-6);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(address, shop.getStringExtra("KEY_ADDRESS"));
        assertTrue(map.getView().isShown());
    }

    /**
     * The shop name on a card opens the depot chooser over the screen; choosing a depot there
     * makes it the user's depot and opens its shop page. A depot row needs a logged-in user.
     */
    @Test
    public void depotChooserFromTheCard() throws Exception {
        Activity main = AppTesting.startMain();
        ShopMapFragment map = openNearbyTab(main);

        ShopInfoFragment first = card(map, 0);
        ((View) first.getView().findViewById(R.id.tv_shop_address).getParent()).performClick();
        AppTesting.idle(500);
        ShopAddressFragment chooser = LocationTesting.fragment(main, ShopAddressFragment.class);
        assertNotNull(chooser);
        List<View> rows = LocationTesting.rows((RecyclerView) chooser.getView().findViewById(R.id.list));
        assertEquals(8, rows.size());
        rows.get(3).performClick();
        AppTesting.idle(500);
        assertEquals("CD004", UserModel.getInstance().getUserDepot().depotCode);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("CD004", ((DepotEntity) shop.getParcelableExtra("KEY_ORDER_ID")).depotCode);
        assertTrue(LocationTesting.fragment(main, ShopAddressFragment.class) == null);

        // back on the list, a row asks a guest to log in first
        RecyclerView list = map.getView().findViewById(R.id.list);
        LocationTesting.rows(list).get(0).performClick();
        AppTesting.idle(300);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The zoom buttons change the map's zoom; the locate button brings the map back to the fix
     * after the user dragged it, and the depots follow the map centre.
     */
    @Test
    public void zoomAndRelocate() throws Exception {
        Activity main = AppTesting.startMain();
        ShopMapFragment map = openNearbyTab(main);
        TextureMapView mapView = map.getView().findViewById(R.id.mapview);
        float zoom = mapView.getMap().getMapStatus().zoom;

        map.getView().findViewById(R.id.btn_map_zoom_in).performClick();
        AppTesting.idle(200);
        assertEquals(zoom + 1, mapView.getMap().getMapStatus().zoom, 1e-3);
        map.getView().findViewById(R.id.btn_map_zoom_out).performClick();
        map.getView().findViewById(R.id.btn_map_zoom_out).performClick();
        AppTesting.idle(200);
        assertEquals(zoom - 1, mapView.getMap().getMapStatus().zoom, 1e-3);

        // the user drags the map to 天府广场: depots and address follow the new centre
        LocationTesting.dragTo(mapView, 30.663160, 104.072250);
        AppTesting.until(() -> "天府广场".equals(((TextView) map.getView().findViewById(R.id.tv_address)).getText().toString()), 5000);
        AppTesting.idle(1000);
        assertEquals("欧邦仓·天府广场店", ((TextView) LocationTesting.rows((RecyclerView) map.getView().findViewById(R.id.list))
                .get(0).findViewById(R.id.tv_shop_address)).getText().toString());

        map.getView().findViewById(R.id.btn_location).performClick();
        AppTesting.until(() -> "春熙路步行街".equals(((TextView) map.getView().findViewById(R.id.tv_address)).getText().toString()), 5000);
        assertEquals(30.657420, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        AppTesting.idle(1000);
        assertEquals("CD001", UserModel.getInstance().getUserDepot().depotCode);
    }
}
