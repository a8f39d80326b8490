/*
 * Builds a home-page carousel row. The constructor sets a five-second auto-advance and a Glide
 * image loader. bindData turns a list of adverts into image URIs, sends each tap to that advert's
 * link, and starts the carousel. Every slide is as wide as the screen, with its height kept at the
 * 750:508 ratio.
 */
package com.oblafen.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.home.AdvertiseEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.UrlRouter;
import com.youth.banner.Banner;

import java.math.BigDecimal;
import java.util.List;

public class BannerViewHolder extends BaseViewHolder {

    /**
     * Reference artwork size: slide height is screen width × DEF_H / DEF_W.
     */
    public static final int DEF_W = 750;
    public static final int DEF_H = 508;
    public Banner mBanner;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mBanner = findViewById(R.id.banner);
        mBanner.setDelayTime(5000);
        // This height is only written to the log. For a 1080-pixel-wide screen: 1080 × 508 / 750 =
        // 731.52, rounded half-up to one decimal gives 731.5, and intValue truncates that to 731.
        BigDecimal b = new BigDecimal(mBanner.getContext().getResources().getDisplayMetrics().widthPixels);
        BigDecimal a = new BigDecimal(DEF_H);
        BigDecimal c = new BigDecimal(DEF_W);
        LogUtils.printLog("banner h:" + b.multiply(a).divide(c, 1, BigDecimal.ROUND_HALF_UP).intValue());
        mBanner.setImageLoader(new BannerImageLoader());
    }

    /**
     * image加载
     */
    private static class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // FIT_XY together with the explicit size below stretches each image over the whole
            // slide, whatever its own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            BigDecimal b = new BigDecimal(context.getResources().getDisplayMetrics().widthPixels);
            BigDecimal a = new BigDecimal(DEF_H);
            BigDecimal c = new BigDecimal(DEF_W);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, b.multiply(a).divide(c, 1, BigDecimal.ROUND_HALF_UP).intValue()));
            Glide.with(context).load(path).apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.product_placeholder)).into(imageView);
        }
    }

    /**
     * List order sets slide order, and a tap's position indexes back into this same list.
     */
    public void bindData(List<AdvertiseEntity> url) {
        final List<AdvertiseEntity> data = url;
        List<String> list = CollectionUtils.newArrayList();
        for (AdvertiseEntity item : data) {
            list.add(OssImageHelper.getOssImageUri(item.getLogo()));
        }
        mBanner.setImages(list);
        // A tap on an advert with an empty url does nothing, and any exception from the lookup or
        // the routing is swallowed.
        mBanner.setOnBannerListener(position -> {
            try {
                AdvertiseEntity entity = data.get(position);
                if (!TextUtils.isEmpty(entity.url)) {
                    UrlRouter.open(mBanner.getContext(), entity.url);
                }
            } catch (Exception error) {
            }
        });
        mBanner.start();
    }
}
