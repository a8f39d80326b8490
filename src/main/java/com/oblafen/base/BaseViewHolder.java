package com.oblafen.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.app.AppContext;

/**
 * 列表项 ViewHolder 基类
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public static View inflater(@LayoutRes int layout, ViewGroup parent) {
        Context context = parent != null ? parent.getContext() : AppContext.getContext();
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public Activity getActivity() {
        Context context = itemView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public int getColors(@ColorRes int color) {
        return ContextCompat.getColor(itemView.getContext(), color);
    }

    public Drawable getDrawable(@DrawableRes int drawable) {
        return ContextCompat.getDrawable(itemView.getContext(), drawable);
    }

    /**
     * 多段文字依次拼接后显示
     */
    public void setTextView(int id, CharSequence... texts) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence text : texts) {
            sb.append(text);
        }
        setTextView((TextView) findViewById(id), sb);
    }

    public void setTextView(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 在文字右侧显示图标
     */
    public void setViewDrawableRight(TextView textView, @DrawableRes int drawable) {
        Drawable d = getDrawable(drawable);
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, d, null);
    }
}
