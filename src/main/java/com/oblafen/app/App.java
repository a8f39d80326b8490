package com.oblafen.app;

import android.app.Application;
import android.content.Context;

import com.oblafen.ui.user.upgrade.UpgradeHelper;

/**
 * 应用入口
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        UpgradeHelper.register(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }
}
