/*
 * Relative layout that inflates a layout holding a RecyclerView and shows a PhotoAdapter in a grid
 * of spanCount columns. A FullyGridLayoutManager lays out the grid, so the list takes the height
 * of all its rows. Either an activity or a fragment is stored and passed to the adapter, which
 * uses it for the photo picker. Data and display flags pass straight through to the adapter.
 */
package com.oblafen.ui.order.aftersales.base;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;

import java.util.List;

public class PhotoView extends RelativeLayout {
    @BindView(R.id.list) RecyclerView recyclerView;
    /**
     * Created in setup; it stays null only if neither an activity nor a fragment was given.
     */
    PhotoAdapter adapter;
    private BaseActivity activity;
    private BaseFragment fragment;
    private int maxImageCount = 3;
    private int spanCount = 3;

    public PhotoView(BaseActivity activity, int maxImageCount, int spanCount) {
        super(activity);
        this.activity = activity;
        this.maxImageCount = maxImageCount;
        this.spanCount = spanCount;
        // setup reads maxImageCount and spanCount, so both must be assigned before it runs.
        setup();
    }

    public PhotoView(BaseFragment fragment, int maxImageCount, int spanCount) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.maxImageCount = maxImageCount;
        this.spanCount = spanCount;
        setup();
    }

    private void setup() {
        // Inflating with this as the root attaches the layout to this view, and binding must
        // happen before recyclerView is used below.
        ButterKnife.bind(this, View.inflate(getContext(), R.layout.view_photo, this));
        if (activity != null) {
            adapter = new PhotoAdapter(activity, maxImageCount, spanCount);
        } else if (fragment != null) {
            adapter = new PhotoAdapter(fragment, maxImageCount, spanCount);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), spanCount);
        // Vertical orientation makes the manager sum row heights and take its width from the first
        // item.
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public List<String> getData() {
        // Returns a capped copy, so changing the returned list does not change the grid.
        return adapter.getImages();
    }

    public void setData(List<String> list) {
        // The adapter ignores a null list and keeps its current images.
        adapter.setImages(list);
    }

    public PhotoAdapter getImageAdapter() {
        return adapter;
    }

    /**
     * 设置是否显示“添加”图片项
     */
    public void setIsShowAddImage(boolean show) {
        if (adapter != null) {
            adapter.setShowAddImage(show);
        }
    }

    /**
     * 设置是否显示删除图标
     */
    public void setShowDelete(boolean show) {
        if (adapter != null) {
            adapter.setShowDelete(show);
        }
    }

    /**
     * 设置图片间距，左边界，总宽度已减去dp
     *
     * @param marginLeft 外部控件左边距
     */
    public void setMarginLeft(int marginLeft) {
        if (adapter != null) {
            adapter.setMarginLeft(marginLeft);
        }
    }
}
