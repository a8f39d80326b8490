/*
 * Shows the filter groups of the selected category as a column of rows, each row a label over a
 * flow of tag chips of which at most three may be selected. Each new selected-category value from
 * the view model replaces parentList, snapshots it into originalList and rebuilds the rows from
 * originalList. Chip taps write isSelected straight onto the item entities; confirm and clear-all
 * first run resetSelection and then call notifyLogin on the view model.
 */
package com.oblafen.ui.product.category.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.product.ProductSearchEntity;
import com.oblafen.model.entity.product.ProductSearchItemEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.flowlayout.FlowLayout;
import com.oblafen.widget.flowlayout.TagAdapter;
import com.oblafen.widget.flowlayout.TagFlowLayout;
import com.oblafen.widget.flowlayout.TagView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "unchecked"})
public class FilterListDetailsFragment extends BaseLiveDataFragment<CategoryDetailsViewModel> {

    private LinearLayout filterContainer;
    private TextView confirmButton;
    private TextView clearAllButton;
    private ArrayList<ProductSearchEntity> parentList;
    private ArrayList<ProductSearchEntity> originalList;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained in onAttach so the view model exists before onViewCreated observes it.
        mViewModel = CategoryDetailsViewModel.obtainForFragment(this);
    }

    /**
     * 列表copy
     */
    private ArrayList<ProductSearchEntity> copyList(ArrayList<ProductSearchEntity> list) {
            // ArrayList.clone is shallow: the new list holds the same ProductSearchEntity objects,
            // so their items and selection flags are shared with the source list.
            return (ArrayList<ProductSearchEntity>) list.clone();
    }

    private void resetSelection(boolean isClearAll) {
        // Does nothing before the first selected-category value has arrived.
        if (originalList == null || parentList == null) return;
        for (int i = 0; i < parentList.size(); i++) {
            ProductSearchEntity productSearchEntity = parentList.get(i);
            if (productSearchEntity.items != null) {
                for (int j = 0; j < productSearchEntity.items.size(); j++) {
                    ProductSearchItemEntity productSearchItemEntity = productSearchEntity.items.get(j);
                    // Reads originalList at the same i and j as parentList, so both must have the
                    // same group and item counts; a clone of parentList has them.
                    ProductSearchItemEntity remindEntity = originalList.get(i).items.get(j);
                    productSearchItemEntity.isSelected = remindEntity.isSelected;
                    // Clear-all writes false into both lists' items.
                    if (isClearAll) {
                        productSearchItemEntity.isSelected = false;
                        remindEntity.isSelected = false;
                    }

                }
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_details_filter_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterContainer = (LinearLayout) findViewById(R.id.layout);
        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        clearAllButton = (TextView) view.findViewById(R.id.btn_clear_all);
        ViewClicks.clicks(confirmButton)
                .subscribe((Object o1) -> {
                            // Confirm keeps the current selections and only notifies the view
                            // model.
                            resetSelection(false);
                            mViewModel.notifyLogin();
                        }
                        );
        ViewClicks.clicks(clearAllButton)
                .subscribe((Object o2) -> {
                            resetSelection(true);
                            // Rebuilding from originalList after clearing draws every chip
                            // unchecked.
                            renderFilters(originalList);
                    mViewModel.notifyLogin();
                        }
                        );
        mViewModel.getSelectedCategoryLiveData().observe(this, data -> {
            if (data != null) {
                parentList = data.productExtends;
                // parentList is the entity's own list; originalList is a shallow copy of it.
                originalList = copyList(parentList);
                renderFilters(originalList);
            }
        });
    }

    private void renderFilters(List<ProductSearchEntity> categoryList) {
        if (getView() == null) return;
        // Old rows are removed at once, but new ones are added in a task posted to the view's
        // queue.
        filterContainer.removeAllViews();
        getView().post(() -> {
            for (ProductSearchEntity category : categoryList) {
                addFilter(category);
            }
        });
    }

    public void addFilter(ProductSearchEntity category) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_filter_parent, filterContainer, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.textKeyword.setText(category.label == null ? "" : category.label);
        // A group with null items shows no chips; notifyDataChanged makes the flow layout build
        // them from the new data.
        viewHolder.tagAdapter.setData(category.items == null ? CollectionUtils.newArrayList() : category.items);
        viewHolder.mTagFlowLayout.notifyDataChanged();
        filterContainer.addView(view);
    }

    private class FilterTagAdapter extends TagAdapter<ProductSearchItemEntity> {

        @Override
        public View getView(FlowLayout parent, int position, ProductSearchItemEntity data) {

            // Kept as TagFlowLayout so a permitted tap can be passed to toggleSelect.
            TagFlowLayout tagFlowLayout = (TagFlowLayout) parent;
            TagView view = new TagView(parent.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(parent.getContext(), 70.0F));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 0, DensityUtil.dpToPx(8.0F), 0);
            view.setMinWidth(DensityUtil.dpToPx(parent.getContext(), 48.0F));
            view.setMinHeight(DensityUtil.dpToPx(parent.getContext(), 20.0F));
            view.setPadding(DensityUtil.dpToPx(parent.getContext(), 5.0F), DensityUtil.dpToPx(parent.getContext(), 5.0F),
                    DensityUtil.dpToPx(parent.getContext(), 5.0F), DensityUtil.dpToPx(parent.getContext(), 5.0F));
            // The size is converted to pixels first and applied with COMPLEX_UNIT_PX, so 12dp is
            // not scaled again.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(getContext(), 12.0F));
            view.setLayoutParams(lp);
            view.setGravity(Gravity.CENTER);
            view.setTag(data);
            view.setText(data == null ? "" : data.label);
            view.setChecked(data == null ? false : data.isSelected);
            view.setSelected(view.isChecked());
            view.setOnClickListener(v -> {
                if (v.getTag() != null && v.getTag() instanceof ProductSearchItemEntity) {
                    ProductSearchItemEntity item = (ProductSearchItemEntity) v.getTag();
                    // Deselecting is always allowed; selecting only while fewer than three items
                    // in this group are selected. E.g. with three selected, a fourth tap finds
                    // countSelected() == 3, stores nothing and forces the chip back to unchecked.
                    if (item.isSelected || countSelected() < 3) {
                        // The flag is taken as the inverse of the chip's state before toggleSelect
                        // runs.
                        item.isSelected = !view.isSelected();
                        tagFlowLayout.toggleSelect(view, position);
                    } else {
                        view.setChecked(false);
                        view.setSelected(false);
                    }

                }
            });
            return view;
        }

        @Override
        public boolean isSelected(int position, ProductSearchItemEntity data) {
            // Initial checked state comes straight from the entity flag.
            return data.isSelected;
        }

        private int countSelected() {
            // Counts only this adapter's items, so the limit of three is per group.
            int count = 0;
            for (int i = 0; i < getCount(); ++i) {
                if (getItem(i).isSelected) {
                    ++count;
                }
            }
            return count;
        }

    }

    class ViewHolder extends BaseViewHolder {
        TextView textKeyword;
        TextView textChange;
        TagFlowLayout mTagFlowLayout;
        public FilterTagAdapter tagAdapter;
        ViewHolder(View view) {
            super(view);
            textKeyword = (TextView) findViewById(R.id.text_keyword);
            textChange = (TextView) findViewById(R.id.text_change);
            mTagFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
            // Same limit of three as the check in the chip click handler.
            mTagFlowLayout.setMaxSelectCount(3);
            tagAdapter = new FilterTagAdapter();
            mTagFlowLayout.setAdapter(tagAdapter);
        }
    }
}
