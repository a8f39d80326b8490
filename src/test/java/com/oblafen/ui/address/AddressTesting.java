package com.oblafen.ui.address;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.AddressModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.location.LocationTesting;
import com.oblafen.ui.user.address.AddressFragment;
import com.oblafen.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;

/**
 * Steps shared by the address tests.
 */
final class AddressTesting {
    private AddressTesting() {
    }

    /**
     * The "mine" tab asks a guest to log in: a new user logs in with an SMS code.
     */
    static void loginAsNewUser(Activity main, StubServer server, String mobile) {
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        nav.setSelectedItemId(R.id.action_mine);
        AppTesting.idle(300);
        LocationTesting.loginAsNewUser(main, server, mobile);
    }

    static void loginAsDemo(Activity main) {
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        nav.setSelectedItemId(R.id.action_mine);
        AppTesting.idle(300);
        LocationTesting.loginAsDemo(main);
    }

    /**
     * The address manager has no entry on any screen: it is opened by its intent, the way the code
     * opens its fragment screens.
     */
    static Activity openAddressManager(Activity main) {
        IntentBuilder.create().startFragment(main, AddressFragment.class);
        Activity list = AppTesting.follow(main);
        assertNotNull(list);
        AppTesting.idle(1500);
        return list;
    }

    /**
     * The address rows of the list (the manager's or the chooser's); an empty list shows none.
     */
    static List<View> rows(Activity list) {
        List<View> rows = new ArrayList<>();
        for (View row : LocationTesting.rows((RecyclerView) list.findViewById(R.id.list))) {
            if (row.findViewById(R.id.tv_name) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * What the server holds, through the app's own model call.
     */
    static List<AddressEntity> serverAddresses() {
        ArrayList<AddressEntity> list = AddressModel.getAllAddress().subscribeOn(Schedulers.io()).toBlocking().single().data;
        return list == null ? new ArrayList<>() : list;
    }
}
