/*
 * Draws refund progress as a row of steps, with one inflated item per entry. addView walks the
 * list and hands each item its previous, current and next entries. setData uses these to hide the
 * connector lines at the ends, and to colour the lines and icon by whether each entry's state is
 * "DONE". Each step shows its number, its title and its deal time split into date and time. Two
 * titles instead take their times from the refund's receipt or refund timestamp.
 */
package com.oblafen.ui.order.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.order.OrderRefundEntity;
import com.oblafen.model.entity.order.OrderRefundProgressEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DateUtils;

import java.util.List;

public class RefundProgressViewHolder extends BaseViewHolder {

    @BindView(R.id.view_line_left)
    View mViewLineLeft;
    @BindView(R.id.view_line_right)
    View mViewLineRight;
    @BindView(R.id.icon)
    TextView mIcon;
    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_time1)
    TextView mTextTime1;
    @BindView(R.id.text_time2)
    TextView mTextTime2;

    public RefundProgressViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Neighbours are null for the first and last step, and a null entity leaves only line
     * visibility set. refund is read only when the title matches one of the two special cases, so
     * it must be non-null then.
     */
    public void setData(OrderRefundProgressEntity last, OrderRefundProgressEntity entity, OrderRefundProgressEntity next, OrderRefundEntity refund) {
        if (last == null) {
            mViewLineLeft.setVisibility(View.GONE);
        }else {
            mViewLineLeft.setVisibility(View.VISIBLE);
        }
        if (next == null) {
            mViewLineRight.setVisibility(View.GONE);
        }else {
            mViewLineRight.setVisibility(View.VISIBLE);
        }
        if (entity != null) {
            // With entity DONE and next DONE, both lines and the icon use the light colour; with
            // entity DONE but next not DONE, the right line stays grey and the vector_process_blue
            // icon is used.
            boolean isImplement = entity == null ? false : "DONE".equals(entity.state);
            boolean isNext = next == null ? false : "DONE".equals(next.state);
            boolean isLast = last == null ? false : "DONE".equals(last.state);
            String title = entity.progressText;
            if (isImplement) {
                mViewLineLeft.setBackgroundColor(getColors(R.color.color_e8f6ff));
                if (isNext) {
                    mViewLineRight.setBackgroundColor(getColors(R.color.color_e8f6ff));
                    mIcon.setBackgroundResource(R.drawable.vector_process_light_blue);
                }else {
                    mViewLineRight.setBackgroundColor(getColors(R.color.color_eeeeee));
                    mIcon.setBackgroundResource(R.drawable.vector_process_blue);
                }
            } else {
                // A step that is not DONE gets two grey lines, and the vector_process_read icon
                // only when its state is DISAGREE; otherwise it gets the grey icon.
                mViewLineLeft.setBackgroundColor(getColors(R.color.color_eeeeee));
                mViewLineRight.setBackgroundColor(getColors(R.color.color_eeeeee));
                if ("DISAGREE".equals(entity.state)) {
                    mIcon.setBackgroundResource(R.drawable.vector_process_read);
                }else {
                    mIcon.setBackgroundResource(R.drawable.vector_process_gray);
                }
            }

            // Concatenating with "" makes a String, so setText shows the number as text rather
            // than treating it as a resource id.
            mIcon.setText("" + entity.progressNo);

            mTextTitle.setText(entity.progressText == null ? "" : entity.progressText);
            // A null or non-positive dealTime leaves both date and time blank instead of
            // formatting a zero time.
            mTextTime1.setText(entity.dealTime == null || entity.dealTime <= 0 ? "" : DateUtils.getTimeString(entity.dealTime, "yyyy-MM-dd"));
            mTextTime2.setText(entity.dealTime == null || entity.dealTime <= 0 ? "" : DateUtils.getTimeString(entity.dealTime, "HH:mm:ss"));
            // A null title is mapped to "" because switching on a null String throws. For the two
            // matched titles, the refund's own timestamps replace the dealTime text set just
            // above, again blank when not positive.
            switch (title == null ? "" : title) {
                case "商家收货":
                    mTextTime1.setText(refund.receiptTimestamp <= 0 ? "" : DateUtils.getTimeString(refund.receiptTimestamp, "yyyy-MM-dd"));
                    mTextTime2.setText(refund.receiptTimestamp <= 0 ? "" : DateUtils.getTimeString(refund.receiptTimestamp, "HH:mm:ss"));
                    break;
                case "退款":
                    mTextTime1.setText(refund.refundTimestamp <= 0 ? "" : DateUtils.getTimeString(refund.refundTimestamp, "yyyy-MM-dd"));
                    mTextTime2.setText(refund.refundTimestamp <= 0 ? "" : DateUtils.getTimeString(refund.refundTimestamp, "HH:mm:ss"));
                    break;
            }
        }
    }

    /**
     * Does nothing for a null layout or an empty list. Items are appended after any existing
     * children, so a second call on the same layout adds the steps again.
     */
    public static void addView(LinearLayout llProgress, List<OrderRefundProgressEntity> data, OrderRefundEntity refund) {
        if (data == null || data.size() == 0 || llProgress == null){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(llProgress.getContext()).inflate(R.layout.layout_refund_progress_item, llProgress, false);
            RefundProgressViewHolder holder = new RefundProgressViewHolder(view);
            // With three entries: i=0 gets (null, d0, d1), i=1 gets (d0, d1, d2) and i=2 gets (d1,
            // d2, null), so only the two ends lose a connector line.
            holder.setData(i > 0 ? data.get(i - 1) : null, data.get(i), i + 1 >= data.size() ? null : data.get(i + 1), refund);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every item makes the steps share the row's space evenly when llProgress
            // lays them out horizontally.
            lp.weight = 1.0f;
            view.setLayoutParams(lp);
            llProgress.addView(view);
        }
    }
}
