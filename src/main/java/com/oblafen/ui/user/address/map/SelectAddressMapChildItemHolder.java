package com.oblafen.ui.user.address.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

/**
 * One POI row of R.layout.item_select_address_map_layout: place icon, name and address.
 */
public class SelectAddressMapChildItemHolder extends BaseViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subTitle;

    public SelectAddressMapChildItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        subTitle = itemView.findViewById(R.id.text);
    }
}
