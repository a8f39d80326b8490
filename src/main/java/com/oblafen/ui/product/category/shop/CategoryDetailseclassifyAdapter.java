/*
 * Lists second-level categories as rows, each row a category name above a nested product list
 * driven by its own CategoryDetailsChildAdapter built with the cart view model and shop id.
 * updateData flattens the children flagged isNetBool of every top-level category into one row
 * list, numbers them, swaps them in, then reports the chosen category to the listener. Rows are
 * bound through convert, bindEntity and the holder's setValue, so the casts hold only when the
 * adapter is given CategoryeclassifyViewHolder instances.
 */
package com.oblafen.ui.product.category.shop;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息列表适配器
 */
public class CategoryDetailseclassifyAdapter extends BaseQuickAdapter {
    private OnItemSelectListener itemSelectListener;
    private boolean isSelecting = false;
    private ArrayList<CategoriesEntity> childList = new ArrayList<>();
    public static boolean enabled = true;
    private long shopId;
    public CategoryDetailseclassifyAdapter(CartViewModel cartViewModel, long shopId) {
        super(R.layout.item_category_eclassify_adapter);
        this.cartViewModel = cartViewModel;
        this.shopId = shopId;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindEntity((CategoryeclassifyViewHolder) baseViewHolder, (CategoriesEntity) o);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new CategoryeclassifyViewHolder(getItemView(R.layout.item_category_eclassify_adapter, parent));
    }
    private CartViewModel cartViewModel;

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Each top-level category, and the matching selected entity, gets the index of the first row
     * that category contributes, while each kept child gets its own row index. Example: if the
     * first category keeps 2 children (rows 0 and 1), the second category gets position 2. Every
     * top-level entry must have a non-null children list.
     */
    public void updateData(List<CategoriesEntity> newest, CategoriesEntity entityEntity) {
        if (newest != null) {
            childList.clear();
        }
        int index = 0;
        for(CategoriesEntity temp : newest != null ? newest : new ArrayList<CategoriesEntity>()) {
            temp.position = index;
            if (entityEntity != null && TextUtils.equals(temp.name, entityEntity.name)) {
                entityEntity.position = index;
            }
            for (CategoriesEntity entity: temp.children) {
                if (entity!= null && entity.isNetBool) {
                    entity.position = index;
                    childList.add(entity);
                    index++;
                }
            }
        }
        // With no child kept, the adapter keeps showing its previous rows.
        if (childList.size() > 0) {
            replaceData(childList);
        }
        // Called after the rows are replaced, so the listener can use the position just assigned
        // to the entity.
        if (itemSelectListener != null && entityEntity != null) {
            itemSelectListener.onSelect(entityEntity);
        }
    }

    protected void bindEntity(CategoryeclassifyViewHolder holder, CategoriesEntity entity) {
        holder.setValue(entity);
    }

    class CategoryeclassifyViewHolder extends BaseViewHolder {
        private TextView aTitleTv;
        private RecyclerView aContentList;
        private CategoryDetailsChildAdapter mAdapter;
        public CategoryeclassifyViewHolder(View view) {
            super(view);
            aTitleTv = (TextView) view.findViewById(R.id.title_tv);
            aContentList = (RecyclerView) view.findViewById(R.id.content_list);
            // Each row owns its own child adapter; cartViewModel and shopId are set in the
            // constructor, before any holder exists.
            mAdapter = new CategoryDetailsChildAdapter(R.layout.item_product_item_for_category_layout,cartViewModel, shopId);
            aContentList.setAdapter(mAdapter);
        }

        public void setValue(CategoriesEntity entity) {
            itemView.setTag(entity);
            aTitleTv.setText(entity.name);
            mAdapter.setNewData(entity.item);
        }
    }

    public interface OnItemSelectListener {
        void onSelect(CategoriesEntity entity);
    }
}
