package com.oblafen.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

/**
 * The home page's list, for tests outside this package that start from it.
 */
public final class HomeTestAccess {
    private HomeTestAccess() {
    }

    public static RecyclerView homeList(Activity main) {
        return HomeTest.homeList(main).recyclerView;
    }

    /** The home banner's page at the position, swiped to. */
    public static android.view.View bannerPage(Activity main, int position) {
        RecyclerView list = homeList(main);
        return HomeTest.bannerPage((com.youth.banner.Banner) com.oblafen.ui.Screens.row(list, 0)
                .findViewById(com.oblafen.ui.R.id.banner), position);
    }
}
