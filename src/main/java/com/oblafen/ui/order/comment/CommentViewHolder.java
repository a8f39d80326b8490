/*
 * Holds the views of one comment row: product image, name, praise text, star rating and a confirm
 * button.
 */
package com.oblafen.ui.order.comment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.widget.StarProgressBar;

public class CommentViewHolder extends BaseViewHolder{

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.text_praise)
    TextView textPraise;
    @BindView(R.id.rating_bar)
    StarProgressBar ratingBar;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills every @BindView field from itemView, so the fields are
        // ready as soon as the holder exists.
        ButterKnife.bind(this, itemView);
    }
}
