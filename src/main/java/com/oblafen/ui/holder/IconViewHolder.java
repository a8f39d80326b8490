/*
 * Holds a single image view and loads a remote icon into it with Glide.
 */
package com.oblafen.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class IconViewHolder extends BaseViewHolder {
    public ImageView icon;

    public IconViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) findViewById(R.id.icon);
    }

    /**
     * An empty or null URL cancels any pending load and blanks the image, so a recycled row never
     * shows the previous icon. Otherwise the URL is mapped through OssImageHelper and scaled to
     * fit inside the view.
     */
    public void bindData(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(icon).load(OssImageHelper.getOssImageUri(url)).apply(RequestOptions.centerInsideTransform()).into(icon);
        } else {
            Glide.with(icon).clear(icon);
            icon.setImageDrawable(null);
        }
    }
}
