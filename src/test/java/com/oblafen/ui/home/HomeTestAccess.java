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
}
