/*
 * Binds the review section of an order: the status text, the courier's avatar, name and score, and
 * the review and buy-again buttons. The constructor binds all annotated fields through
 * ButterKnife, setData fills them from an order, and setOnButtonClickListener gives both buttons
 * one listener. The buttons carry the same tag keys as OrderButtonViewHolder, so that listener can
 * treat them like row buttons.
 */
package com.oblafen.ui.order.detail;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.order.OrderButtonEntity;
import com.oblafen.model.entity.order.OrderDeliveryEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DecimalUtil;
import com.oblafen.widget.StarProgressBar;

/**
 * 订单评价条目的ViewHolder
 */
public class OrderCommentViewHolder extends BaseViewHolder {
    @BindView(R.id.guideline6)
    public Guideline mGuideline6;
    @BindView(R.id.text_status)
    public TextView mTextStatus;
    @BindView(R.id.text_credits)
    public TextView mTextCredits;
    @BindView(R.id.text_appraise)
    public TextView mTextAppraise;
    @BindView(R.id.text_again)
    public TextView mTextAgain;
    @BindView(R.id.line)
    public View mLine;
    @BindView(R.id.icon)
    public ImageView mIcon;
    @BindView(R.id.text_name)
    public TextView mTextName;
    @BindView(R.id.rating_bar)
    public StarProgressBar mRatingBar;
    @BindView(R.id.text_grade)
    public TextView mTextGrade;
    @BindView(R.id.cl_user)
    public ConstraintLayout clUserLayout;

    public OrderCommentViewHolder(final View itemView) {
        super(itemView);
        // Binding happens once, here; every annotated id must exist in the inflated layout or
        // binding fails.
        ButterKnife.bind(this, itemView);
    }

    /**
     * The order's status and its courier (hidden when the delivery names none); the two buttons
     * carry the order and the action of the order's own button that they stand for.
     */
    public void setData(OrderEntity order) {
        mTextStatus.setText(order.stateStr == null ? "" : order.stateStr);
        OrderDeliveryEntity delivery = order.delivery;
        // One visibility value drives both the divider and the courier block, so they appear and
        // disappear together.
        int courier = delivery == null || delivery.shipMan == null ? View.GONE : View.VISIBLE;
        mLine.setVisibility(courier);
        clUserLayout.setVisibility(courier);
        if (courier == View.VISIBLE) {
            // The avatar is cropped to a circle and shows the placeholder image until it has
            // loaded.
            Glide.with(mIcon)
                    .load(OssImageHelper.getOssImageUri(delivery.shipIcon))
                    .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_logo))
                    .into(mIcon);
            mTextName.setText(delivery.shipMan);
            // The converted score feeds both the stars and the text, so the two always match.
            float score = DecimalUtil.divideByTen(delivery.shipScore);
            mRatingBar.setScore(score);
            mTextGrade.setText(String.valueOf(score));
        }
        setAction(mTextAppraise, order, OrderButtonEntity.ACTION_GO_COMMENTS);
        setAction(mTextAgain, order, OrderButtonEntity.ACTION_AGAIN_BUY);
    }

    private static void setAction(View button, OrderEntity order, String action) {
        // The fresh entity holds only the action; its title and other fields stay unset, so the
        // click handler has only the action to go on.
        OrderButtonEntity entity = new OrderButtonEntity();
        entity.action = action;
        button.setTag(OrderButtonViewHolder.KEY_ITEM, entity);
        button.setTag(OrderButtonViewHolder.KEY_DATA, order);
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        // Both buttons share one listener and are told apart by the action tagged in setData.
        mTextAppraise.setOnClickListener(onClickListener);
        mTextAgain.setOnClickListener(onClickListener);
    }
}
