/*
 * Flattens a CartEntity into rows, a title row per group with items followed by one product row
 * per item, and binds product rows through ProductItemViewHolder. Alongside the rows it keeps a
 * map from each product's group product code to a checked flag, rebuilt on every setCartData so
 * flags survive refreshes for codes still present. When selectable is true, product rows show that
 * flag in a checkbox and report changes through selectionLiveData; otherwise they show the
 * quantity editor. View types map to layouts through its own SparseArray, filled by addItemType.
 */
package com.oblafen.ui.cart;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseFragment;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartGroupEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.ProductItemViewHolder;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.MapUtils;
import com.oblafen.util.ViewClicks;

import java.util.HashMap;
import java.util.List;

public class CartAdapter extends BaseMultiItemQuickAdapter<Object, BaseViewHolder> {
    /**
     * 商品是否可选择
     */
    private boolean selectable = false;
    /**
     * Handed to CartManager before each product bind, then read back from it for bindCartData.
     */
    private Boolean stateFlag;
    /**
     * 记录checkbox选中状态
     */
    private HashMap<String, Boolean> checkedStates = MapUtils.newHashMap();
    private CartViewModel viewModel;
    private BaseFragment fragment;
    /**
     * 选中状态发生变化
     */
    private MutableLiveData<Boolean> selectionLiveData = new MutableLiveData<Boolean>();
    /**
     * 标题和条目xml id 映射
     */
    private SparseArray<Integer> layoutResIds;
    /**
     * 最后一个组
     */
    private boolean groupRemoved;


    public CartAdapter(CartViewModel viewModel, BaseFragment fragment) {
        super(CollectionUtils.newArrayList());
        this.viewModel = viewModel;
        this.fragment = fragment;

        // As setCartData builds them, type 12 rows are group titles and type 13 rows are products;
        // it creates no type 11 rows.
        addItemType(12, R.layout.item_settings_layout);
        addItemType(11, R.layout.view_barter_layout);
        addItemType(13, R.layout.item_product_item_can_selelet_layout2);
    }

    public void setStateFlag(Boolean stateFlag) {
        this.stateFlag = stateFlag;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem((com.oblafen.base.BaseViewHolder) holder, (CartDisplayItem) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 根据map里保存的状态，判断key是否选中
     */
    private boolean isChecked(HashMap<String, Boolean> map, String key) {
        // Empty keys and keys absent from the map count as unchecked, e.g. a code new to the cart.
        return (!TextUtils.isEmpty(key) && map.containsKey(key)) ? map.get(key).booleanValue() : false;
    }

    /**
     * 指定商品是否被选中
     */
    private boolean isItemChecked(String key) {
        return isChecked(checkedStates, key);
    }

    /**
     * 购物车是否可选、是否编辑状态
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Full rebind so every visible product row switches between checkbox and quantity editor.
        notifyDataSetChanged();
    }

    /**
     * 全选全部不选
     */
    public void selectAll(boolean b) {
        // Only codes already in the map change; selectAll adds no keys.
        if (null != checkedStates && checkedStates.size() > 0) {
            for (String key : checkedStates.keySet()) {
                checkedStates.put(key, b);
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getCheckedCodes() {

        List<String> codes = CollectionUtils.newArrayList();

        if (null == checkedStates || checkedStates.size() == 0) {
            return codes;
        }

        // Order follows HashMap iteration, not cart order.
        for (String key : checkedStates.keySet()) {
            if (checkedStates.get(key).booleanValue()) {
                codes.add(key);
            }
        }

        return codes;
    }

    public void initChecks() {
        checkedStates.clear();
        // Every product row now shown gets an unchecked entry, so getCheckedCodes and isAllChecked
        // see the full product set.
        for (Object object : mData) {
            CartDisplayItem item = (CartDisplayItem) object;
            if (item.getItemType() == 13) {
                CartItemEntity entity = (CartItemEntity) item.data;
                checkedStates.put(entity.getGroupProductCode(), false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {

        // An empty map counts as not all checked, so an empty cart never reports all selected.
        if (null == checkedStates || checkedStates.size() == 0) {
            return false;
        }

        for (String key : checkedStates.keySet()) {
            if (!checkedStates.get(key).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    private void restoreChecks(List<String> productCodes) {

        // No products means no flags to keep.
        if (null == productCodes || productCodes.size() == 0) {
            checkedStates.clear();
            return;
        }

        HashMap<String, Boolean> checked = null;
        try {
            // The copy keeps the old flags while the map is rebuilt from the new codes: old
            // {A:true, B:false} with new codes [A, C] gives {A:true, C:false}, dropping B.
            checked = (HashMap<String, Boolean>) checkedStates.clone();
        } catch (Exception e) {
        }
        checkedStates.clear();

        for (String code : productCodes) {
            checkedStates.put(code, isChecked(checked, code));
        }

        if (null != checked) {
            checked.clear();
        }
    }

    /**
     * set data
     */
    public void setCartData(CartEntity entity) {

        groupRemoved = false;

        List<String> codes = CollectionUtils.newArrayList();
        if (null == entity) {
            // A null cart leaves no rows, and restoreChecks then clears every flag.
            mData = CollectionUtils.newArrayList();
        } else {

            mData = CollectionUtils.newArrayList();
            if (null != entity.bundles && entity.bundles.size() > 0) {

                for (CartGroupEntity group : entity.bundles) {
                    if (null != group) {
                        // A title row is added only when the group also has items, so empty groups
                        // leave no rows.
                        if (!TextUtils.isEmpty(group.title) && null != group.items && group.items.size() > 0) {
                            mData.add(new CartDisplayItem(12, group.title));
                        }
                        if (null != group.items && group.items.size() > 0) {
                            for (CartItemEntity item : group.items) {
                                // Each item gets its group's group value before its code is read.
                                item.setGroup(group.group);
                                // add code
                                codes.add(item.getGroupProductCode());
                                // add item
                                mData.add(new CartDisplayItem(13, item));
                            }
                        }
                    }
                }

            }

        }

        // 刷新状态
        restoreChecks(codes);

        // 最后一个组
        if (null != mData && mData.size() == 1 && ((CartDisplayItem) mData.get(0)).getItemType() == 12) {
            mData.remove(0);
            groupRemoved = true;
        }

        notifyDataSetChanged();
    }

    public boolean isGroupRemoved() {
        return groupRemoved;
    }

    protected void bindItem(com.oblafen.base.BaseViewHolder helper, CartDisplayItem item) {
        if (item.getItemType() == 12) {
            // Title rows show the group title as a string, or nothing when it is null.
            helper.setText(R.id.title, item.data == null ? "" : item.data.toString() + "");
        } else if (item.getItemType() == 11) {
            helper.setText(R.id.tv_coupon, "");
            helper.setText(R.id.tv_title, "");
            ViewClicks.clicks(helper.itemView).subscribe(v -> {

            });
        } else if (item.getItemType() == 13) {

            final ProductItemViewHolder _helper = (ProductItemViewHolder) helper;

            if (item.data instanceof CartItemEntity) {
                CartItemEntity entity = (CartItemEntity) item.data;

                // 绑定数据
                _helper.bindData(entity);

                // The flag passes through the shared CartManager so bindCartData receives the
                // value this adapter holds.
                CartManager.getInstance().setStateFlag(stateFlag);
                _helper.bindCartData(entity, viewModel, fragment, CartManager.getInstance().getStateFlag());

                // 隐藏规格
                _helper.specView.setVisibility(View.GONE);

                // 可选择时同步checkbox选中状态
                if (selectable) {
                    // 选中状态
                    _helper.checkBox.setChecked(isItemChecked(entity.getGroupProductCode()));
                    if (null != _helper.checkBox) {
                        // A new listener replaces any left on a recycled view; it stores the state
                        // for this row's code and posts whether every flag is now set.
                        _helper.checkBox.setOnClickListener(v -> {
                            checkedStates.put(entity.getGroupProductCode(), _helper.checkBox.isChecked());
                            // 通知状态被改变
                            selectionLiveData.postValue(isAllChecked());
                        });
                    }
                    // 不显示数量编辑框
                    _helper.numberView.setVisibility(View.GONE);
                } else {
                    // Outside selection mode the quantity editor is shown again, as a recycled
                    // view may have hidden it.
                    _helper.numberView.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    protected com.oblafen.base.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = getItemLayout(viewType);
        com.oblafen.base.BaseViewHolder baseViewHolder;

        // Title holders get the background color and a transparent right drawable; product rows
        // get ProductItemViewHolder, which bindItem casts to; other types use the library default.
        if (viewType == 12) {
            baseViewHolder = new com.oblafen.base.BaseViewHolder(getItemView(layoutResId, parent));
            baseViewHolder.itemView.setBackgroundColor(baseViewHolder.getColors(R.color.color_background));
            baseViewHolder.setViewDrawableRight((TextView) baseViewHolder.findViewById(R.id.text), R.color.color_transparent);
        } else if (viewType == 11) {
            baseViewHolder = new com.oblafen.base.BaseViewHolder(getItemView(layoutResId, parent));
        } else if (viewType == 13) {
            baseViewHolder = new ProductItemViewHolder(getItemView(layoutResId, parent));
        } else {
            baseViewHolder = (com.oblafen.base.BaseViewHolder) super.onCreateDefViewHolder(parent, viewType);
        }

        return baseViewHolder;
    }

    private int getItemLayout(int type) {
        return layoutResIds.get(type, -404);
    }

    @Override
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        // Created on first use; each call overwrites any layout already registered for that type.
        if (null == layoutResIds) {
            layoutResIds = new SparseArray<>();
        }
        layoutResIds.put(type, layoutResId);
    }

    /**
     * Observed by the fragment; postValue delivers on the main thread, so quick successive clicks
     * may surface only the latest value.
     */
    public MutableLiveData<Boolean> getSelectionLiveData() {
        return selectionLiveData;
    }

}
