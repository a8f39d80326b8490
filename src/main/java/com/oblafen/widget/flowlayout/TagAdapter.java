/*
 * Holds the items for a TagFlowLayout and builds one view per item through getView. It also
 * remembers the layout it is bound to, so replacing the data makes that layout rebuild its tags.
 */
package com.oblafen.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link TagFlowLayout} 的数据和标签 view；setData 后绑定的 TagFlowLayout 会重建标签。
 */
public abstract class TagAdapter<T> {

    private List<T> data;
    private TagFlowLayout layout;

    public TagAdapter() {
        this(null);
    }

    public TagAdapter(List<T> data) {
        // A null list becomes an empty one, so getCount and getItem never meet null data.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (layout != null) {
            // Only the layout last bound through attach rebuilds. An adapter that is not bound
            // just keeps the new data.
            layout.notifyDataChanged();
        }
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * 第 position 个标签；parent 就是显示它的 TagFlowLayout
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 建标签时是否一开始就选中
     */
    public boolean isSelected(int position, T t) {
        return false;
    }

    void attach(TagFlowLayout layout) {
        // Set by TagFlowLayout.setAdapter, and cleared when that layout switches to another
        // adapter.
        this.layout = layout;
    }
}
