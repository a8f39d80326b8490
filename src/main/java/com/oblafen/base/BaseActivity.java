package com.oblafen.base;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.oblafen.ui.R;
import com.oblafen.util.AppSession;
import com.oblafen.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：标题栏、加载中遮罩、提示、返回键分发给 Fragment、ViewModel 的注册
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    /**
     * 需要处理返回键的 Fragment，后加入的先处理
     */
    protected List<FragmentBackHelper> fragmentBackHelperList = new ArrayList<>();
    private ViewGroup rootView;
    private View progressLayout;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSession.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.appbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        setRootView((ViewGroup) findViewById(android.R.id.content));
        initProgressLayout();
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * 在根布局上加一层加载中遮罩
     */
    public void initProgressLayout() {
        if (rootView == null || progressLayout != null) {
            return;
        }
        FrameLayout layout = new FrameLayout(this);
        layout.setClickable(true);
        ProgressBar progressBar = new ProgressBar(this);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layout.setVisibility(View.GONE);
        rootView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressLayout = layout;
    }

    public void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                progressLayout.bringToFront();
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public int getColors(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }

    public void showToast(View view, @StringRes int message) {
        ToastUtils.show(view.getContext(), getString(message));
    }

    public void dismissKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 显示错误信息
     */
    public void error(String message) {
        setProgressVisible(false);
        ToastUtils.show(this, message);
    }

    public RxPermissions getRxPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls) {
        return registerViewModel(cls, cls.getCanonicalName(), false);
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, boolean isSelf) {
        return registerViewModel(cls, cls.getCanonicalName(), isSelf);
    }

    /**
     * @param observeError 是否把 ViewModel 的错误显示出来
     */
    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, boolean isSelf, boolean observeError) {
        T viewModel = registerViewModel(cls, cls.getCanonicalName(), isSelf);
        if (observeError) {
            viewModel.getErrorLiveData().observe(this, info -> error(info.message));
        }
        return viewModel;
    }

    /**
     * 页面内的 ViewModel 以 key 区分，同一个 key 得到同一个实例
     */
    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, String key, boolean isSelf) {
        return ViewModelProviders.of(this).get(key, cls);
    }

    @Override
    public void onBackPressed() {
        for (int i = fragmentBackHelperList.size() - 1; i >= 0; i--) {
            if (fragmentBackHelperList.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AppSession.removeActivity(this);
        super.onDestroy();
    }
}
