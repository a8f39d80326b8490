package com.oblafen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml 的图片加载：src 是本应用的 drawable/mipmap 名字（如 "ic_advance"）时直接取资源，
 * 否则当作图片地址用 Glide 异步加载，加载完成前返回一个空的 LevelListDrawable 占位。
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private static final int LEVEL_EMPTY = 0;
    private static final int LEVEL_LOADED = 1;

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.context = textView.getContext();
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        int resId = findResource(source);
        if (resId != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
        return loadUrl(source);
    }

    private int findResource(String name) {
        if (name == null || name.isEmpty() || name.contains("/")) {
            return 0;
        }
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return resId;
    }

    /**
     * The placeholder is drawn empty until the bitmap arrives, then switches level and takes the
     * bitmap's size; the TextView then lays its text out again, since its span was measured at
     * zero size.
     */
    private Drawable loadUrl(String url) {
        LevelListDrawable placeholder = new LevelListDrawable();
        placeholder.addLevel(LEVEL_EMPTY, LEVEL_EMPTY, new ColorDrawable(Color.TRANSPARENT));
        placeholder.setBounds(0, 0, 0, 0);
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable image = new BitmapDrawable(context.getResources(), resource);
                placeholder.addLevel(LEVEL_LOADED, LEVEL_LOADED, image);
                placeholder.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                placeholder.setLevel(LEVEL_LOADED);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholderDrawable) {
            }
        });
        return placeholder;
    }
}
