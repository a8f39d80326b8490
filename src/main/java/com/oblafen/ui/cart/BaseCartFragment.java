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

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.ToastUtils;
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

        // The adapter starts non-selectable; barterEnabled must be set before this runs to reach
        // the adapter's state flag.
        adapter = new CartAdapter(mViewModel, this);
        adapter.setStateFlag(barterEnabled);
        adapter.setEmptyView(View.inflate(getBaseActivity(), R.layout.item_empty_cart_layout, null));
        adapter.setSelectable(false);
        refreshHelper.setAdapter(adapter);
        setTitle(R.string.action_cart);
        totalBar = (LinearLayout) findViewById(R.id.view_total);
        selectAllBox = (CheckBox) findViewById(R.id.checkbox_all);
        deleteButton = (TextView) findViewById(R.id.btn_del);
        totalText = (TextView) findViewById(R.id.tv_total);

        // The same button deletes in edit mode and submits otherwise; its label is switched in
        // setEditMode.
        ViewClicks.clicks(deleteButton).subscribe(v -> {
            if (editMode) {
                ToastUtils.showToast(getActivity(), "删除");
            } else {
                ToastUtils.showToast(getActivity(), "提交");
            }
        });
    }

    /**
     * 设置菜单
     */
    protected void setupMenu() {
        // Cleared first so repeated calls do not stack duplicate edit items with id 0.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, R.string.text_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().findItem(0).setTitle(editMode ? R.string.text_done : R.string.text_edit);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0: {
                    setEditMode(!editMode);
                    break;
                }
            }
            // Returning false leaves the click unconsumed after toggling.
            return false;
        });
    }

    /**
     * 设置编辑模式
     */
    protected void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Null check allows setEditMode before setupMenu has added item 0.
        if (null != mToolbar.getMenu().findItem(0)) {
            mToolbar.getMenu().findItem(0).setTitle(editMode ? R.string.text_done : R.string.text_edit);
        }
        // Edit mode hides the total bar and turns the button into delete; leaving it restores the
        // sum label and totals.
        if (!this.editMode) {
            deleteButton.setText(R.string.btn_sum);
            totalBar.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setText(R.string.btn_del);
            totalBar.setVisibility(View.GONE);
        }
    }

}
