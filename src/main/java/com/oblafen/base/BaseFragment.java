package com.oblafen.base;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ToastUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Fragment 基类：标题栏(自身布局或所在页面的 toolbar)、加载中、错误提示、返回键、ViewModel 的注册
 */
public class BaseFragment extends Fragment {
    private static final int REQUEST_LOCATION = 0x0b;
    protected Toolbar mToolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this instanceof FragmentBackHelper && getActivity() instanceof BaseActivity) {
            getBaseActivity().fragmentBackHelperList.add((FragmentBackHelper) this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = view.findViewById(R.id.toolbar);
        if (getActivity() instanceof FragmentParentActivity && getBaseActivity().mAppBarLayout != null
                && mToolbar != null && getId() == R.id.frame_holder) {
            // 页面所承载的 Fragment 布局自带标题栏时隐藏所在页面的标题栏(盖在上面的 Fragment 不隐藏)
            getBaseActivity().mAppBarLayout.setVisibility(View.GONE);
        }
        if (mToolbar == null && getActivity() instanceof BaseActivity) {
            mToolbar = getBaseActivity().mToolbar;
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        }
    }

    @Override
    public void onDetach() {
        if (this instanceof FragmentBackHelper && getActivity() instanceof BaseActivity) {
            getBaseActivity().fragmentBackHelperList.remove(this);
        }
        super.onDetach();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public <T extends View> T findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public View getView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public void setTitle(@StringRes int title) {
        setTitle(getString(title));
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().setProgressVisible(visible);
        }
    }

    /**
     * 显示错误信息
     */
    public void error(String message) {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().error(message);
        } else if (getContext() != null) {
            ToastUtils.show(getContext(), message);
        }
    }

    public int getColor(@ColorRes int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    public int getColors(@ColorRes int color) {
        return getColor(color);
    }

    public void dismissKeyboard() {
        if (getActivity() instanceof BaseActivity) {
            getBaseActivity().dismissKeyboard();
        }
    }

    /**
     * 申请定位权限
     *
     * @return 是否已有权限
     */
    public boolean requestPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        return false;
    }

    /**
     * 列表加分隔线
     */
    public void addItemDecorationLine(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_divider).size(DensityUtil.dp2px(0.5F)).build());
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
     * @param isSelf true 时 ViewModel 属于本 Fragment，否则与所在页面共用
     */
    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, String key, boolean isSelf) {
        return isSelf ? ViewModelProviders.of(this).get(key, cls) : ViewModelProviders.of(getActivity()).get(key, cls);
    }
}
