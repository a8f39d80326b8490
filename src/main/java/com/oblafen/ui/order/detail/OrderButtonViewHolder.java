/*
 * Fills one horizontal row with action buttons for an order, optionally preceded by a payment
 * countdown or a final-payment time. Callers set the two display flags and the bottom layout, then
 * call createButton. That call clears the row, rebuilds the time section from the flags and adds
 * one styled TextView per button entity. Each button is tagged with its button entity and its
 * order under KEY_ITEM and KEY_DATA. Every click goes to the single listener set by
 * setOnButtonClickListener, which tells buttons apart by those tags, and the countdown view is
 * exposed so the caller can set its end time and start it.
 */
package com.oblafen.ui.order.detail;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.order.OrderButtonEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.CountTimeView;

import java.util.List;

/**
 * 订单详情  订单按钮ViewHolder
 *
 */

public class OrderButtonViewHolder extends BaseViewHolder {
    public LinearLayout mButtonLayout;
    private View.OnClickListener mOnClickListener;
    private boolean isShowTimeView;
    private boolean isShowFinalPaymentTime;
    public CountTimeView mCountTimeView;
    public LinearLayout mTimeLayout, mBottomLayout;
    /**
     * These tag keys reuse existing resource ids because View.setTag(int, Object) accepts only
     * resource ids as keys. OrderCommentViewHolder tags its buttons with the same keys, so one
     * click handler can serve both.
     */
    public static final int KEY_ITEM = R.id.icon2;
    public static final int KEY_DATA = R.id.icon1;

    /**
     * Read only by the next createButton call; a row that is already built does not change.
     */
    public void setShowFinalPaymentTime(boolean isShowFinalPaymentTime) {
        this.isShowFinalPaymentTime = isShowFinalPaymentTime;
    }

    public void setShowTimeView(boolean isShowTimeView) {
        this.isShowTimeView = isShowTimeView;
    }

    public OrderButtonViewHolder(LinearLayout itemView) {
        super(itemView);
        mButtonLayout = itemView;
    }

    /**
     * Must be set before createButton runs with the final-payment flag on, because
     * createPresaleTimeView adds to this layout.
     */
    public void setBottomView(LinearLayout layout) {
        mBottomLayout = layout;
    }

    private void createTimeView() {
        // Added after removeAllViews has emptied the row, so it becomes the first child. Weight 1
        // makes it take all the width the buttons leave, which pushes them to the right end.
        mTimeLayout = new LinearLayout(mButtonLayout.getContext());
        mTimeLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(12.0f);
        params.weight = 1.0f;
        mTimeLayout.setLayoutParams(params);
        mTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        mButtonLayout.addView(mTimeLayout);


        TextView timeTv = new TextView(mTimeLayout.getContext());
        timeTv.setText("剩余支付时间 ");
        timeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(14.0f));
        timeTv.setTextColor(timeTv.getResources().getColor(R.color.color_1a1a1a));
        mTimeLayout.addView(timeTv);

        mCountTimeView = new CountTimeView(mTimeLayout.getContext());
        mCountTimeView.setShowDay(false);
        mCountTimeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTimeLayout.addView(mCountTimeView);
    }

    private void createPresaleTimeView(String time) {
        mTimeLayout = new LinearLayout(mButtonLayout.getContext());
        mTimeLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(5.0f);
        params.weight = 1.0f;
        mTimeLayout.setLayoutParams(params);
        mTimeLayout.setOrientation(LinearLayout.VERTICAL);
        // Inserted at index 0 so it precedes everything in the bottom layout; when that layout is
        // the button row itself, the text sits left of the buttons.
        mBottomLayout.addView(mTimeLayout, 0);

        TextView timeTv = new TextView(mTimeLayout.getContext());
        timeTv.setText("尾款支付时间:");
        timeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(14.0f));
        timeTv.setTextColor(timeTv.getResources().getColor(R.color.color_999999));
        mTimeLayout.addView(timeTv);

        TextView timeTv2 = new TextView(mTimeLayout.getContext());
        timeTv2.setText(time);
        timeTv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(14.0f));
        timeTv2.setTextColor(timeTv.getResources().getColor(R.color.color_999999));
        mTimeLayout.addView(timeTv2);

    }

    public void createButton(OrderEntity order) {
        createButton(order, false);
    }

    /**
     * With showViewPort, order.orderButtons is used and visibility changes stay on this row.
     * Otherwise order.displayedButtons is used and the row's parent is shown or hidden instead. A
     * null order counts as an empty list, but the final-payment flag must then be off, since that
     * branch reads order.pickUpTime.
     */
    public void createButton(OrderEntity order, boolean showViewPort) {
        List<OrderButtonEntity> list = order == null ? null : showViewPort ? order.orderButtons : order.displayedButtons;
        if (mButtonLayout != null) {
            // Clearing first drops the old buttons and any old time layout, so repeated calls do
            // not stack content.
            mButtonLayout.removeAllViews();
            if (isShowTimeView) {
                createTimeView();
            } else {
                // The old countdown is stopped before its reference is dropped, so a detached view
                // does not keep ticking.
                if (mCountTimeView != null) {
                    mCountTimeView.stopTicking();
                    mCountTimeView = null;
                }
                if (mTimeLayout != null) {
                    mTimeLayout.setVisibility(View.GONE);
                    mTimeLayout = null;
                }
            }

            if (isShowFinalPaymentTime) {
                // This replaces mTimeLayout with the final-payment layout; mCountTimeView keeps
                // whatever it held.
                createPresaleTimeView(order.pickUpTime);
            } else {
                // A time layout that createTimeView just built is kept visible.
                if (mTimeLayout != null && !isShowTimeView) {
                    mTimeLayout.setVisibility(View.GONE);
                    mTimeLayout = null;
                }
            }
            // The parent is shown first and hidden again below only when there are no buttons. A
            // parent hidden for an earlier empty order therefore becomes visible again.
            if (!showViewPort) {
                ((View) mButtonLayout.getParent()).setVisibility(View.VISIBLE);
            }
            mButtonLayout.setVisibility(View.VISIBLE);
            if (list == null || list.size() == 0) {
                if (showViewPort) {
                    // With showViewPort the row itself is hidden, which also hides any time layout
                    // placed inside it.
                    mButtonLayout.setVisibility(View.GONE);
                } else {
                    ((View) mButtonLayout.getParent()).setVisibility(View.GONE);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    OrderButtonEntity button = list.get(i);
                    TextView child = new TextView(mButtonLayout.getContext());
                    child.setText(button.title == null ? "" : button.title);
                    // Payment, delivery confirmation, review and buy-again actions get the red
                    // style; any other action, including a null one, gets the gray style.
                    if (TextUtils.equals("go_payment", button.action) ||
                            TextUtils.equals("conform_delivery", button.action) ||
                            TextUtils.equals("go_comments", button.action)
                            || TextUtils.equals("again_buy", button.action)) {
                        child.setTextColor(DrawableUtils.createColorStateList(R.color.color_ff4545, R.color.white));
                        child.setBackgroundResource(R.drawable.selector_corner_red_border_button_bg);
                    } else {
                        child.setTextColor(child.getResources().getColor(R.color.color_515151));
                        child.setBackgroundResource(R.drawable.selector_corner_gray_border_button_bg);
                    }
                    child.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(13.0f));
                    child.setPadding(DensityUtil.dp2px(10.0f), DensityUtil.dp2px(6.0f), DensityUtil.dp2px(10.0f), DensityUtil.dp2px(6.0f));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DensityUtil.dp2px(4.0f);
                    params.topMargin = DensityUtil.dp2px(3.0f);
                    params.bottomMargin = DensityUtil.dp2px(3.0f);
                    child.setLayoutParams(params);
                    // The tags let the shared listener find which button and which order was
                    // clicked, with no per-button state kept here.
                    child.setTag(KEY_ITEM, button);
                    child.setTag(KEY_DATA, order);
                    // mOnClickListener is read at click time, so the listener may be set before or
                    // after the buttons are built.
                    ViewClicks.clicks((View) child).subscribe(o -> {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(child);
                        }
                    });
                    mButtonLayout.addView(child);
                }
            }
        }
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
