/*
 * Holds the views of one sign-in gift row, looking up the icon, title, description and claim
 * button by id once, when the holder is built.
 */
package com.oblafen.ui.user.sign;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class SignGiftViewHolder extends BaseViewHolder {

    ImageView icon;
    TextView titleTV;
    TextView descTV;
    Button getBtn;

    public SignGiftViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id that is absent from the row layout, which leaves the
        // matching field null.
        icon = (ImageView) itemView.findViewById(R.id.icon);
        titleTV = (TextView) itemView.findViewById(R.id.tv_title);
        descTV = (TextView) itemView.findViewById(R.id.tv_desc);
        getBtn = (Button) itemView.findViewById(R.id.btn_get_gift);
    }
}
