/*
 * Shows the cart in a refreshable list and switches between checkout mode, where the bottom button
 * checks out and the select-all box goes to the view model's setAllChecked, and edit mode, where
 * that box and the item checkboxes only mark products for deletion. onViewCreated creates the
 * helper, adapter and bottom-bar views that setEditMode, observeCart and bindCart use, so those
 * must run after it. Cart data and errors both end in bindCart, which redraws the list, total and
 * select-all box.
 */
package com.oblafen.ui.cart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.navigation.CartNavigator;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.PriceFormatter;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.refresh.RefreshHelper;

public class BaseCartFragment extends BaseLiveDataFragment<CartViewModel> {
    protected CartAdapter adapter;
    /**
     * 是否编辑状态
     */
    protected boolean editMode = false;
    protected RefreshHelper refreshHelper;
    /**
     * 全选按钮
     */
    protected CheckBox selectAllBox;
    /**
     * 结算部分
     */
    protected LinearLayout totalBar;
    /**
     * Must be set before onViewCreated, which hands it to the adapter once; it also picks loadCart
     * or loadAllCart and is passed negated to setAllChecked and deleteCarts.
     */
    public boolean barterEnabled = false;
    /**
     * 删除按钮
     */
    protected TextView deleteButton;
    /**
     * 总金额
     */
    protected TextView totalText;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshHelper = new RefreshHelper();
        refreshHelper.bindView(view);
        refreshHelper.setup();

        adapter = new CartAdapter(mViewModel, this);
        adapter.setStateFlag(barterEnabled);
        adapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_empty_cart_layout, null));
        // Starts in checkout mode, so checkboxes are not used for delete marks until
        // setEditMode(true).
        adapter.setSelectable(false);
        refreshHelper.setAdapter(adapter);
        setTitle(R.string.action_cart);
        totalBar = (LinearLayout) findViewById(R.id.view_total);
        selectAllBox = (CheckBox) findViewById(R.id.checkbox_all);
        deleteButton = (TextView) findViewById(R.id.btn_del);
        totalText = (TextView) findViewById(R.id.tv_total);

        // One button serves both modes; setEditMode swaps its label to match what a click will do.
        ViewClicks.clicks(deleteButton).subscribe(v -> {
            if (editMode) {
                deleteCheckedItems();
            } else {
                CartNavigator.startCheckout(getActivity());
            }
        });
    }

    /**
     * 设置菜单
     */
    protected void setupMenu() {
        mToolbar.getMenu().clear();
        // Clearing first keeps a single item with id 0 across repeated calls, which setEditMode
        // looks up to retitle.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().findItem(0).setTitle(editMode ? R.string.text_done : R.string.text_edit);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0: {
                    setEditMode(!editMode);
                    break;
                }
            }
            return false;
        });
    }

    /**
     * 设置编辑模式
     */
    protected void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (null != mToolbar.getMenu().findItem(0)) {
            mToolbar.getMenu().findItem(0).setTitle(editMode ? R.string.text_done : R.string.text_edit);
        }
        // Checkout mode shows the total bar and sum label; edit mode hides the total and turns the
        // button into delete.
        if (!this.editMode) {
            deleteButton.setText(R.string.btn_sum);
            totalBar.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setText(R.string.btn_del);
            totalBar.setVisibility(View.GONE);
        }
        // 编辑时勾选框只记录要删除的商品，从全不选开始
        adapter.setSelectable(editMode);
        if (editMode) {
            adapter.initChecks();
            selectAllBox.setChecked(false);
        } else {
            // Back in checkout mode the box reflects the cart's own selection rather than the
            // delete marks.
            selectAllBox.setChecked(CartManager.getInstance().isAllSelected());
        }
    }

    /**
     * 加载购物车：barterEnabled 时只加载当前门店的购物车
     */
    protected void loadCart() {
        if (barterEnabled) {
            mViewModel.loadCart();
        } else {
            mViewModel.loadAllCart();
        }
    }

    /**
     * 监听购物车、错误、下拉刷新、全选
     */
    protected void observeCart() {
        mViewModel.getCartLiveData().observe(this, this::bindCart);
        mViewModel.getErrorLiveData().observe(this, info -> {
            // 失败时按购物车原来的数据重新显示(数量、勾选还原)
            bindCart(CartManager.getInstance().getCart());
            // The cart is redrawn even when the fragment is hidden; only the message is skipped
            // then.
            if (info != null && isVisible()) {
                error(info.message);
            }
        });
        refreshHelper.setOnRefreshListener(refreshLayout -> loadCart());
        // The adapter posts whether every delete mark is set; this drives the box only in edit
        // mode, as checkout mode follows CartManager.
        adapter.getSelectionLiveData().observe(this, allChecked -> {
            if (editMode && allChecked != null) {
                selectAllBox.setChecked(allChecked);
            }
        });
        // The box's checked state is read after the click has toggled it; in checkout mode the
        // change goes to the view model behind a progress indicator that bindCart hides when data
        // or an error arrives.
        selectAllBox.setOnClickListener(v -> {
            if (editMode) {
                adapter.selectAll(selectAllBox.isChecked());
            } else {
                setProgressVisible(true);
                mViewModel.setAllChecked(selectAllBox.isChecked(), !barterEnabled);
            }
        });
    }

    protected void bindCart(CartEntity cart) {
        setProgressVisible(false);
        refreshHelper.finishRefresh();
        adapter.setCartData(cart);
        totalText.setText(PriceFormatter.formatPrice(mViewModel.getCartTotal()));
        // In edit mode the box keeps showing delete marks, so new cart data does not override it.
        if (!editMode) {
            selectAllBox.setChecked(CartManager.getInstance().isAllSelected());
        }
    }

    /**
     * 删除编辑状态下勾选的商品
     */
    protected void deleteCheckedItems() {
        List<String> codes = adapter.getCheckedCodes();
        if (codes.isEmpty()) {
            DialogUtils.showMessage(getActivity(), "请选择要删除的商品");
            return;
        }
        DialogUtils.showTwoButtonDialog(getActivity(), "确定删除选中的商品吗？",
                (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                (dialog, which) -> {
                    setProgressVisible(true);
                    // Progress stays visible until the result reaches bindCart through the cart or
                    // error observer; codes is the list read before the dialog opened.
                    mViewModel.deleteCarts(codes, !barterEnabled);
                }, R.string.btn_confirm);
    }

}
