package com.oblafen.ui.order.detail;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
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
        ButterKnife.bind(this, itemView);
    }
}
