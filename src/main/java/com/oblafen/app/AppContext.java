package com.oblafen.app;

import android.content.Context;

/**
 * 保存应用的 Context，供不持有 Context 的类使用
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }
}
