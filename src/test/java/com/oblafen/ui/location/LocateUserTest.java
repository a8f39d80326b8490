package com.oblafen.ui.location;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.http.LocationCache;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.home.HomeFragment;
import com.oblafen.ui.home.map.ShopMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app locates the user when it starts and shows where they are in the home header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocateUserTest {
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

    @Test
    public void locateUserAndShowStreet() throws Exception {
        LocationTesting.placeDevice(30.663160, 104.072250, "四川省成都市青羊区人民南路一段86号", "成都市", "人民南路一段");

        Activity main = AppTesting.startMain();

        HomeFragment home = LocationTesting.fragment(main, HomeFragment.class);
        TextView header = home.getView().findViewById(R.id.tv_address);
        // the fix's street becomes the user's address; the map, centred on the fix, then names the
        // place there, and the header shows that name
        assertEquals("人民南路一段", UserModel.getInstance().getUserAddress());
        assertEquals("天府广场", header.getText().toString());
        assertEquals(30.663160, LocationCache.getInstance().lat(), 1e-6);
        assertEquals(104.072250, LocationCache.getInstance().lon(), 1e-6);
        assertEquals(30.663160, UserModel.getInstance().getLat(), 1e-6);
        // nearby depots are those around the fix: the 天府广场 depot is the nearest
        View map = LocationTesting.fragment(main, ShopMapFragment.class).getView();
        assertTrue(AppTesting.texts(map).indexOf("欧邦仓·天府广场店") < AppTesting.texts(map).indexOf("欧邦仓·春熙路店"));
    }

    /**
     * Far from every known place and depot: the map cannot name the point, so the header keeps
     * the fix's street, and the nearby tab shows its single "no shop" card.
     */
    @Test
    public void farFromEverythingHeaderKeepsStreetAndNoShopIsOffered() throws Exception {
        LocationTesting.placeDevice(31.230416, 121.473701, "上海市黄浦区南京东路", "上海市", "南京东路");

        Activity main = AppTesting.startMain();

        TextView header = LocationTesting.fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_address);
        assertEquals("南京东路", header.getText().toString());
        View map = LocationTesting.fragment(main, ShopMapFragment.class).getView();
        String texts = AppTesting.texts(map);
        assertTrue(texts, texts.contains(main.getString(R.string.text_no_shop)));
        assertFalse(texts, texts.contains("欧邦仓"));
        assertFalse(map.findViewById(R.id.btn_now).isEnabled());
    }
}
