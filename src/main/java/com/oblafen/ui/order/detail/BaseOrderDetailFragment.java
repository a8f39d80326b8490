/*
 * Builds the order detail screen's scrolling body. onCreateView inflates the page and keeps its
 * inner LinearLayout in container. Each create*Holder method appends one section to that layout
 * and returns a holder for filling it. Subclasses call the builders while rendering, so sections
 * appear in the order of those calls. A subclass must clear container itself before rebuilding,
 * and every builder needs onCreateView to have run first, because container is null until then.
 */
package com.oblafen.ui.order.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

/**
 * 订单详情页的ui基类
 *
 */
@SuppressLint("RestrictedApi")
public class BaseOrderDetailFragment extends BaseLiveDataFragment<OrderDetailViewModel> {
    /**
     * Body layout that all section builders append to. It is set in onCreateView, where the
     * parent-view parameter of the same name shadows it.
     */
    protected LinearLayout container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_detail, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.scollview_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up through the activity rather than this fragment's view, and its
        // title is fixed to the order detail text.
        mToolbar = (Toolbar) getView(getActivity(), R.id.toolbar);
        mToolbar.setTitle(R.string.text_order_detail);
    }

    public OrderCommentViewHolder createCommentHolder() {
        // Inflating with attachToRoot false gives the view layout params from container, and the
        // explicit addView then appends it last. The other inflating builders follow the same
        // pattern.
        View view = getLayoutInflater(null).inflate(R.layout.item_order_detail_order_comment_layout, container, false);
        container.addView(view);
        return new OrderCommentViewHolder(view);
    }

    public OrderStatusViewHolder createStatusHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.item_order_detail_order_status_layout, container, false);
        container.addView(view);
        return new OrderStatusViewHolder(view);
    }

    public OrderLogisticsViewHolder createLogisticsHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.item_order_detail_logistics_layout, container, false);
        container.addView(view);
        return new OrderLogisticsViewHolder(view);
    }

    public OrderGoodsViewHolder createGoodsHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.item_order_detail_goods_layout, container, false);
        container.addView(view);
        return new OrderGoodsViewHolder(view);
    }

    public OrderInfoViewHolder createInfoHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.item_order_info_layout, container, false);
        container.addView(view);
        return new OrderInfoViewHolder(view);
    }

    public OrderButtonViewHolder createButtonHolder() {
        // The button row is built in code rather than inflated: a full-width horizontal strip
        // whose children are pushed right and centred vertically.
        LinearLayout child = new LinearLayout(container.getContext());
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Top, right and bottom padding are 10dp converted through DensityUtil.dp2px; the left
        // value is passed as given.
        child.setPadding(10, DensityUtil.dp2px(10.0f), DensityUtil.dp2px(10.0f), DensityUtil.dp2px(10.0f));
        child.setBackgroundColor(child.getResources().getColor(R.color.white));
        container.addView(child);
        OrderButtonViewHolder holder = new OrderButtonViewHolder(child);
        // The same row also serves as the bottom layout, so createPresaleTimeView inserts its
        // final-payment text at the row's start, left of the buttons.
        holder.setBottomView(child);
        return holder;
    }

    public OrderZitiCodeViewHolder createZitiCodeHolder() {
        View view = getLayoutInflater(null).inflate(R.layout.view_ziti_code_layout, container, false);
        container.addView(view);
        return new OrderZitiCodeViewHolder(view);
    }
}
