/*
 * Feeds a two-level expandable list in which each group is a CategoriesEntity and its children
 * list supplies the child rows. Group rows show the name in a color that depends on whether the
 * group is expanded. Child rows show the name plus a marker image chosen from the entity's checked
 * flag. Tapping a child clears every checked flag, checks the tapped entity, marks it as level "3"
 * and posts it to selectedLiveData. Because the flags live on the entities themselves, the list
 * passed to setGroups shares this state with whoever owns it.
 */
package com.oblafen.ui.product.category_home;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Carries the child entity last tapped in a child row; callers observe it through
     * getSelectedLiveData.
     */
    private MutableLiveData<CategoriesEntity> selectedLiveData = new MutableLiveData<>();
    /**
     * Starts empty so all counts are 0 until setGroups is called.
     */
    private List<CategoriesEntity> groups = new ArrayList<>();
    private CartViewModel cartViewModel;

    public CategoryExpandableAdapter(CartViewModel cartViewModel, Context context) {
        this.context = context;
        this.cartViewModel = cartViewModel;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Requires every group's children list to be non-null, as getChildView and the clearing
        // loops also do.
        return groups.get(i).children.size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int j) {
        return groups.get(i).children.get(j);
    }

    /**
     * Group and child ids are plain positions, which is why hasStableIds returns false.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        // A recycled row already carries its holder in its tag, so a layout is only inflated when
        // no view is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_brand_layout, null);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        if (isExpanded)
            holder.titleView.setTextColor(context.getResources().getColor(R.color.base_color));
        else
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_5a5a5a));
        view.setBackgroundResource(R.color.color_f5f5f5);
        holder.bind((CategoriesEntity) getGroup(i));
        return view;
    }

    @Override
    public View getChildView(int i, int j, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_layout, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        view.setBackgroundResource(R.color.white);
        // The child entity is read straight from the group's children list, so its checked flag
        // drives the row's look.
        holder.bind(((CategoriesEntity) getGroup(i)).children.get(j));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Keeps the given list itself rather than a copy, so checked flags set here are seen by other
     * holders of the same list.
     */
    public void setGroups(List<CategoriesEntity> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public MutableLiveData<CategoriesEntity> getSelectedLiveData() {
        return selectedLiveData;
    }

    public class GroupViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;

        public GroupViewHolder(View itemView) {
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ba);
            titleView = itemView.findViewById(R.id.title);
        }

        public void bind(CategoriesEntity entity) {
            titleView.setText(entity.name);
        }
    }

    /**
     * Clears every group and child flag and redraws; public counterpart of uncheckAll.
     */
    public void clearSelection() {
        for (CategoriesEntity entity : groups) {
            entity.setChecked(false);
            for (CategoriesEntity e : entity.children) {
                e.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public class ChildViewHolder {
        RelativeLayout itemLayout;
        ImageView imageView;
        TextView titleView;

        public ChildViewHolder(View itemView) {
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_ba);
            titleView = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.iimage_index);
        }

        public void bind(CategoriesEntity entity) {
            titleView.setText(entity.name);
            if (entity.isChecked()) {
                imageView.setImageResource(R.drawable.image_r_radius);
                titleView.setTextColor(context.getResources().getColor(R.color.base_color));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.color_5a5a5a));
                imageView.setImageResource(R.drawable.image_h_radius);
            }
            // A handler is attached on every bind, so a recycled row always acts on the entity it
            // currently shows.
            ViewClicks.clicks(itemLayout).subscribe(__ -> {
                uncheckAll();
                entity.setChecked(true);
                entity.categoryLV = "3";
                selectedLiveData.postValue(entity);
            });
        }
    }

    /**
     * 重置状态
     */
    private void uncheckAll() {
        for (CategoriesEntity entity : groups) {
            entity.setChecked(false);
            for (CategoriesEntity e : entity.children) {
                e.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }
}
