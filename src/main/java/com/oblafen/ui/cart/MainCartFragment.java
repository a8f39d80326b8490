/*
 * Cart tab that shows the whole cart. It takes the shared CartViewModel and registers on EventBus
 * from attach to detach. Once its view exists it starts observing the cart, and it loads the cart
 * on view creation, on resume while it is the visible tab, and on each CartChangedEvent. It loads
 * only when the user is logged in.
 */
package com.oblafen.ui.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;

import de.greenrobot.event.EventBus;

/**
 * 首页第三个标签：全部购物车。
 * 与 MainActivity 共用 CartViewModel；标签被选中时 MainActivity 发出 CartChangedEvent，这里重新加载
 */
public class MainCartFragment extends BaseCartFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = CartViewModel.obtainForFragment(this);
        // MainActivity 每次回到前台都清空门店，这里总是显示全部购物车
        barterEnabled = false;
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
        // 只改本页布局里的标题栏，不动 MainActivity 的
        if (mToolbar != null && mToolbar == view.findViewById(R.id.toolbar)) {
            // 标签页没有返回
            mToolbar.setNavigationIcon(null);
            setupMenu();
        }
        observeCart();
        if (UserModel.getInstance().isLogin()) {
            loadCart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从其它页面回来时刷新(当前是购物车标签时)
        if (getUserVisibleHint() && getView() != null && UserModel.getInstance().isLogin()) {
            loadCart();
        }
    }

    public void onEventMainThread(CartChangedEvent event) {
        // Events that arrive before the view is created or after it is destroyed are ignored,
        // because EventBus registration outlasts the view.
        if (getView() != null && UserModel.getInstance().isLogin()) {
            loadCart();
        }
    }
}
