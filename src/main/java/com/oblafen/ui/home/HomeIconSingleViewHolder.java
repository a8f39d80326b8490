/*
 * Shows one AdvertiseEntity as a full-width banner whose height keeps the DEF_W by DEF_H
 * proportion, and routes its url on click. bindData recomputes the size from the display width on
 * each call, then loads the logo or shows the placeholder.
 */
package com.oblafen.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.AdvertiseEntity;
import com.oblafen.ui.R;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;

import java.math.BigDecimal;

public class HomeIconSingleViewHolder extends BaseViewHolder {

    /** 原尺寸 */
    public static final int DEF_W = 750;
    /**
     * Together with DEF_W this gives the 240/750 height-to-width ratio used for the banner.
     */
    public static final int DEF_H = 240;

    public ImageView icon;

    public HomeIconSingleViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) findViewById(R.id.icon);
    }

    public void bindData(AdvertiseEntity advertiseEntity) {
        if(null == advertiseEntity) return;
        // FIT_XY stretches the image to fill the computed box.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = icon.getContext().getResources().getDisplayMetrics().widthPixels;
        // Height is width * 240 / 750, rounded half up to one decimal and then truncated by
        // intValue; e.g. a width of 1080 gives 345.6 and so 345, and 720 gives 230.4 and so 230.
        int h = new BigDecimal(width).multiply(new BigDecimal(DEF_H)).divide(new BigDecimal(DEF_W), 1, BigDecimal.ROUND_HALF_UP).intValue();
        LogUtils.printLog("HomeIconSingleViewHolder h:" + h);
        // Width is the full display width in pixels, the same value h was computed from.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(icon.getContext().getResources().getDisplayMetrics().widthPixels, h);
        icon.setLayoutParams(params);

        // An entry with no logo shows the placeholder image; its click handler is still bound.
        if (TextUtils.isEmpty(advertiseEntity.getLogo())) {
            Glide.with(icon).clear(icon);
            icon.setImageResource(R.mipmap.product_placeholder);
        } else {
            Glide.with(icon).load(OssImageHelper.getOssImageUri(advertiseEntity.getLogo()))
                    .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder))
                    .into(icon);
        }

        // Clicks with an empty url are ignored.
        ViewClicks.clicks(itemView).subscribe(o -> {
            if(!TextUtils.isEmpty(advertiseEntity.url))
                UrlRouter.route(itemView.getContext(), advertiseEntity.url);
        });
    }
}
