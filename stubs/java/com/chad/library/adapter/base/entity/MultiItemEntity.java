// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity; a replacement written for this project.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}; its item type picks
 * the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
