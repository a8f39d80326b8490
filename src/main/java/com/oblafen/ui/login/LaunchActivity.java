/*
 * Splash screen. It shows its layout, then after a fixed delay on the main thread starts
 * MainActivity carrying the launching intent's data URI if there is one. It fades across and
 * finishes itself. The pending start is cancelled in onDestroy.
 */
package com.oblafen.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;
import com.oblafen.ui.main.MainActivity;

/**
 * 启动页
 * 配置初始化、自动登录和下载升级信息由 UpgradeHelper 在本页 onResume 时执行
 * (UpgradeViewModel.upgradeAndInit)，本页不再重复调用；停留片刻后打开首页并关闭。
 * 外部打开的 app 链接(intent data)转交给首页处理。
 */
public class LaunchActivity extends BaseActivity {
    /**
     * 启动页停留时间(毫秒)
     */
    private static final long SPLASH_DELAY = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that removeCallbacks gets the very instance that was posted; a new method
     * reference would be a different object and would not be removed.
     */
    private final Runnable openMain = this::openMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_layout);
        handler.postDelayed(openMain, SPLASH_DELAY);
    }

    private void openMain() {
        // If the user leaves during the delay, the activity is finishing and the main screen is
        // not opened.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // For example, when a link opened the app, its URI is passed on unchanged; a plain
        // launcher start has no data, so none is set.
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
