/*
 * A flow layout whose tags come from a TagAdapter and whose selected tags are tracked by index.
 * notifyDataChanged clears the views and the selection, then adds one view per item in order, so a
 * child's index equals its adapter position. toggleSelect relies on that when it unchecks the
 * previous tag in single-select mode. Only TagView children take part in selection; the listener
 * gets a copy of the index set after each change.
 */
package com.oblafen.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 由 {@link TagAdapter} 提供标签的流式布局，记录选中的标签下标。
 * 标签的点击由适配器自己设置，选中状态通过 {@link #toggleSelect(TagView, int)} 切换：
 * 最多选 1 个时选新的会取消旧的；达到上限后不能再选；每次变化都把选中下标交给 OnSelectListener。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    /**
     * 0 or less: no limit
     */
    private int maxSelectCount = -1;
    /**
     * Positions of checked TagView children, which are also their child indices.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            // The old adapter is unbound so its later setData no longer rebuilds this layout.
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        adapter.attach(this);
        notifyDataChanged();
    }

    /**
     * 按适配器当前的数据重建全部标签，选中状态重新来自 isSelected（或 getView 里的 toggleSelect）
     */
    public void notifyDataChanged() {
        removeAllViews();
        // The selection is cleared with the views and then refilled in addTags from the new tags.
        selected.clear();
        if (adapter != null) {
            addTags(adapter);
        }
    }

    private <T> void addTags(TagAdapter<T> tagAdapter) {
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            T item = tagAdapter.getItem(i);
            View view = tagAdapter.getView(this, i, item);
            // A view that is not a TagView is still added but is never counted as selected.
            if (view instanceof TagView) {
                TagView tag = (TagView) view;
                if (tagAdapter.isSelected(i, item)) {
                    tag.setChecked(true);
                }
                // This check catches tags that getView checked on its own, as well as those marked
                // by isSelected.
                if (tag.isChecked()) {
                    selected.add(i);
                }
            }
            addView(view);
        }
    }

    /**
     * 切换这个标签的选中状态（受最多可选数限制），然后通知 OnSelectListener
     */
    public void toggleSelect(TagView view, int position) {
        if (view.isChecked()) {
            view.setChecked(false);
            selected.remove(position);
        } else {
            // Single-select mode: with max 1 and {2} selected, checking tag 4 unchecks child 2 and
            // leaves {4}.
            if (maxSelectCount == 1 && selected.size() == 1) {
                int previous = selected.iterator().next();
                View previousView = getChildAt(previous);
                if (previousView instanceof TagView) {
                    ((TagView) previousView).setChecked(false);
                }
                selected.clear();
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                // With a limit of 2 and {0, 3} selected, checking another tag changes nothing and
                // the listener is not called.
                return;
            }
            view.setChecked(true);
            selected.add(position);
        }
        if (onSelectListener != null) {
            // The listener gets a new set, so later toggles do not change what it was given.
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
