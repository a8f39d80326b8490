/*
 * Standalone cart page. On attach it takes the CartViewModel and copies CartManager's selectable
 * flag into barterEnabled. Once the view exists it sets up the menu if there is a toolbar,
 * observes the cart, shows progress and loads. Each CartChangedEvent reloads the cart while the
 * view exists, and no login check is made.
 */
package com.oblafen.ui.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.event.CartChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * 单独打开的购物车页面(FragmentParentActivity)。
 * 打开前由调用方通过 CartManager.setSelectable 指定：true 只显示当前门店的购物车，false 显示全部购物车
 */
public class NowCartFragment extends BaseCartFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = CartViewModel.obtainForFragment(this);
        // 在 onViewCreated 创建 adapter 之前确定
        barterEnabled = CartManager.getInstance().isSelectable();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mToolbar != null) {
            setupMenu();
        }
        observeCart();
        setProgressVisible(true);
        loadCart();
    }

    /**
     * 下单等操作改变了购物车
     */
    public void onEventMainThread(CartChangedEvent event) {
        // The event can arrive while the fragment is attached but has no view; loading is skipped
        // then.
        if (getView() != null) {
            loadCart();
        }
    }
}
