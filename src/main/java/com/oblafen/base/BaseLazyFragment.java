package com.oblafen.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 页面可见且视图已创建时才加载数据(一次)；setHasLoaded(false) 后再次可见时重新加载
 */
public abstract class BaseLazyFragment<VM extends BaseViewModel> extends BaseLiveDataFragment<VM> {
    private boolean hasLoaded;
    private boolean viewCreated;

    public abstract void lazyLoad();

    public void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        view.post(this::tryLoad);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        if (viewCreated && !hasLoaded && getUserVisibleHint() && getView() != null) {
            hasLoaded = true;
            lazyLoad();
        }
    }
}
