/*
 * Builds one entry of the user centre's order strip, such as the one for orders awaiting payment.
 * The title text carries its icon as a drawable drawn above it. createHolder inflates the entry
 * and appends it to the given container, so a caller only picks one factory and never adds the
 * view itself. The full factory sets the title, icon and click handler at once. The short factory
 * leaves them unset, for the chained setTitle, setIcon and setListener calls, which each return
 * the same holder.
 */
package com.oblafen.ui.user;

import android.annotation.SuppressLint;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.DrawableUtils;

/**
 * Description :
 * 订单模块的item(待付款/待收货等)
 */
class OrderItemViewHolder extends com.oblafen.base.BaseViewHolder {
    /**
     * Looked up in the constructor but never read in this class.
     */
    private RelativeLayout layout;
    private TextView title;
    /**
     * Bound from the layout, but nothing here sets its text or visibility.
     */
    private TextView badgeUnread;

    @SuppressLint("WrongViewCast")
    public OrderItemViewHolder(View view) {
        super(view);
        layout = findViewById(R.id.layout);
        title = findViewById(R.id.title);
        badgeUnread = findViewById(R.id.badge_unread);
    }

    /**
     * @param titleRid   文字
     * @param iconResId  图标
     * @param clickListener 点击事件监听
     */
    public static OrderItemViewHolder createHolder(
            ViewGroup container,
            @StringRes int titleRid,
            @DrawableRes int iconResId,
            View.OnClickListener clickListener) {
        View view = inflater(R.layout.item_usercenter_header_order_item_layout, container);
        // The listener goes on the whole inflated row, not just the title, so a tap anywhere on
        // the entry counts; this is the same view that setListener later writes to.
        view.setOnClickListener(clickListener);
        // Appending here means that calling createHolder twice on one container yields two
        // entries, in call order.
        container.addView(view);
        OrderItemViewHolder holder = new OrderItemViewHolder(view);
        // setCompoundDrawables draws using the drawable's existing bounds, which is why the
        // bounded variant is fetched; passing it second puts the icon above the text.
        holder.title.setCompoundDrawables(null, DrawableUtils.getDrawableWithBounds(holder.title.getContext(), iconResId), null, null);
        holder.title.setText(titleRid);
        return holder;
    }

    public static OrderItemViewHolder createHolder(ViewGroup container) {
        View view = inflater(R.layout.item_usercenter_header_order_item_layout, container);
        container.addView(view);
        OrderItemViewHolder holder = new OrderItemViewHolder(view);
        // This view has no title, icon or listener yet; chain setTitle, setIcon and setListener on
        // the result.
        return holder;
    }

    /**
     * @param titleRid 文字
     */
    public OrderItemViewHolder setTitle(@StringRes int titleRid){
        title.setText(titleRid);
        return this;
    }

    /**
     * @param iconResId 图标
     */
    public OrderItemViewHolder setIcon(@DrawableRes int iconResId) {
        title.setCompoundDrawables(null, DrawableUtils.getDrawableWithBounds(title.getContext(), iconResId), null, null);
        return this;
    }

    /**
     * @param clickListener 点击事件监听
     */
    public OrderItemViewHolder setListener(View.OnClickListener clickListener) {
        // itemView is the inflated root, so this replaces any listener set in createHolder rather
        // than adding a second one.
        itemView.setOnClickListener(clickListener);
        return this;
    }
}
