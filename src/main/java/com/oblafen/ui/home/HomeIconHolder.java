/*
 * Binds one AdvertiseEntity to the icon of an IconViewHolder: it loads the entry's logo and routes
 * its url when the item is clicked.
 */
package com.oblafen.ui.home;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.model.entity.home.AdvertiseEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.IconViewHolder;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;

class HomeIconHolder extends IconViewHolder {

    public HomeIconHolder(View itemView) {
        super(itemView);
    }

    public void bindData(AdvertiseEntity advertiseEntity) {
        // A null entry or an empty logo returns at once, so neither the image nor the click
        // handler is set for it.
        if(null == advertiseEntity || TextUtils.isEmpty(advertiseEntity.getLogo())) return;
        Glide.with(icon).load(OssImageHelper.getOssImageUri(advertiseEntity.getLogo()))
                .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder))
                .into(icon);

        // Clicks with an empty url are ignored.
        ViewClicks.clicks(itemView).subscribe(o -> {
            if(!TextUtils.isEmpty(advertiseEntity.url))
                UrlRouter.route(itemView.getContext(), advertiseEntity.url);
        });
    }
}
