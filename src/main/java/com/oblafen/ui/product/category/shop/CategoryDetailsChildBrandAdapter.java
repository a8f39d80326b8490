/*
 * Adapter for a list of category groups. Each row shows a group name and is highlighted when the
 * group is checked. The nested children hold the brand categories. Taps are passed to an
 * ItemClickListener, and the other members answer questions about the loaded groups. The find
 * methods match entries only by name: findParent locates a child's group, while findNext and
 * findPrevious step from a group's last child to the neighbouring group. selectCategory rewrites
 * the checked flags on groups and children and then redraws the list.
 */
package com.oblafen.ui.product.category.shop;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.base.BaseRecyclerViewAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsChildBrandAdapter extends BaseRecyclerViewAdapter<CategoriesEntity> {

    private Context context;
    private CartViewModel cartViewModel;
    private CategoryDetailsViewModel viewModel;
    private ItemClickListener listener;
    private MutableLiveData<CategoriesEntity> selectedCategory = new MutableLiveData<>();

    private List<CategoriesEntity> categories = new ArrayList<>();

    public CategoryDetailsChildBrandAdapter(CartViewModel cartViewModel, CategoryDetailsViewModel viewModel, Context context) {
        this.context = context;
        this.cartViewModel = cartViewModel;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflater(R.layout.item_details_brand_layout, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        if (viewHolder == null) {
            return;
        }
        // The position captured here is also the one reported by this row's click handler.
        final CategoriesEntity entity = (CategoriesEntity) getItem(position);
        viewHolder.text.setText(entity.name);
        // A checked group gets the base color on white. An unchecked one gets grey text on a light
        // grey background.
        if (entity.isChecked()) {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.base_color));
            viewHolder.itemView.setBackgroundResource(R.color.white);
        } else {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.color_5a5a5a));
            viewHolder.itemView.setBackgroundResource(R.color.color_f5f5f5);
        }
        ViewClicks.clicks(viewHolder.itemView).subscribe(o -> {
            if (listener != null) {
                listener.onItemClick(position, entity);
            }
        });
    }

    void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 返回分组对象
     */
    public MutableLiveData<CategoriesEntity> getSelectedCategory() {
        return selectedCategory;
    }


    /**
     * 根据品牌分类 找到 分组
     */
    public CategoriesEntity findParent(CategoriesEntity entity) {
        if (entity != null && getList() != null) {
            for (CategoriesEntity entityp : getList()) {
                if (entityp != null && entityp.children != null) {
                    for (CategoriesEntity entitychild : entityp.children) {
                        if (entitychild != null && TextUtils.equals(entitychild.name, entity.name)) {
                            return entityp;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 找到下一个 分组
     */
    public CategoriesEntity findNext(CategoriesEntity entity) {
        if (entity != null && getList() != null) {
            for (int i = 0; i < getList().size(); i++) {
                CategoriesEntity entityLast = getList().get(i).children.get(getList().get(i).children.size() - 1);
                if (entity != null && TextUtils.equals(entityLast.name, entity.name)) {
                    if (i + 1 < getList().size()) {
                        return getList().get(i + 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 找到上一个 分组
     */
    public CategoriesEntity findPrevious(CategoriesEntity entity) {
        if (entity != null && getList() != null) {
            for (int i = 0; i < getList().size(); i++) {
                CategoriesEntity entityLast = getList().get(i).children.get(getList().get(i).children.size() - 1);
                if (entity != null && TextUtils.equals(entityLast.name, entity.name)) {
                    if (i - 1 >= 0) {
                        return getList().get(i - 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 选择 品牌分类
     */
    public void selectCategory(CategoriesEntity entity, boolean type) {
        if (type) {//默认选择 品牌分类
            for (CategoriesEntity entityp : getList()) {
                entityp.setChecked(false);
                for (CategoriesEntity entitychild : entityp.children) {
                    if (TextUtils.equals(entity.name, entitychild.name)) {
                        entityp.setChecked(true);
                        entitychild.setChecked(true);
                    } else {
                        entitychild.setChecked(false);
                    }
                }
            }
        } else {
            for (CategoriesEntity entityp : getList()) {//默认选择 一级分组
                entityp.setChecked(false);
                if (TextUtils.equals(entity.name, entityp.name)) {
                    entityp.setChecked(true);
                    if (entityp != null && entityp.children != null && entityp.children.size() > 0) {
                        for (CategoriesEntity entitychild : entityp.children) {//默认选择 第一个 品牌分类
                            entitychild.setChecked(false);
                        }
                        entityp.children.get(0).setChecked(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    public interface ItemClickListener {
        /**
         * 点击事件
         *
         * @param position 下标
         */
        void onItemClick(int position, CategoriesEntity entity);

    }


    /**
     * Row holder that exposes the title text view. setText fills it from a category's name.
     */
    public class GroupViewHolder extends BaseViewHolder {
        public TextView text;
        RelativeLayout view;

        public GroupViewHolder(View itemView) {
            super(itemView);
            view = (RelativeLayout) itemView.findViewById(R.id.item_ba);
            text = (TextView) itemView.findViewById(R.id.title);

        }

        public void setText(CategoriesEntity string) {
            text.setText(string.name);
        }
    }
}
