/*
 * Binds one category entry into a row view that holds two alternative blocks, a left-title block
 * and a plain name block. setValue shows exactly one of them, writes the entry's name into it, and
 * colours the text with base_color when the entry is checked and with color_333333 otherwise.
 */
package com.oblafen.ui.product.category;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.ui.R;

class ClassificationViewHolder extends BaseViewHolder {
    private RelativeLayout choosw_rl;
    private RelativeLayout rl_shoose;
    private TextView aTitleTv;
    private TextView mTvName;

    public ClassificationViewHolder(View itemView) {
        super(itemView);

        choosw_rl = itemView.findViewById(R.id.choosw_rl);
        rl_shoose = itemView.findViewById(R.id.rl_shoose);
        aTitleTv = itemView.findViewById(R.id.tv_name_choos);
        mTvName = itemView.findViewById(R.id.tv_name);
    }

    /**
     * Both visibilities and the text colour are set on every call, because the same holder can be
     * bound again with the other isLeftTitle value or a different checked state. Skipping either
     * would leave the previous block or colour showing.
     */
    public void setValue(CategoriesEntity item, boolean isLeftTitle) {
        if (isLeftTitle) {
            choosw_rl.setVisibility(View.VISIBLE);
            rl_shoose.setVisibility(View.GONE);
            aTitleTv.setText(item.name);
            if (item.isChecked()){
                aTitleTv.setTextColor(getActivity().getResources().getColor(R.color.base_color));
            }else {
                aTitleTv.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            }
        } else {
            choosw_rl.setVisibility(View.GONE);
            rl_shoose.setVisibility(View.VISIBLE);
            mTvName.setText(item.name);
            if (item.isChecked()){
                mTvName.setTextColor(getActivity().getResources().getColor(R.color.base_color));
            }else {
                mTvName.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            }
        }
    }
}
