package com.oblafen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 角标：显示数量的 TextView。空文本或 "0" 时隐藏，大于 99 时显示 "99+"。
 */
public class BadgeView extends AppCompatTextView {

    private static final int MAX_COUNT = 99;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence shown = text;
        if (text != null && TextUtils.isDigitsOnly(text) && text.length() > 0) {
            try {
                if (Long.parseLong(text.toString()) > MAX_COUNT) {
                    shown = MAX_COUNT + "+";
                }
            } catch (NumberFormatException e) {
                // More digits than a long holds.
                shown = MAX_COUNT + "+";
            }
        }
        super.setText(shown, type);
        setVisibility(TextUtils.isEmpty(text) || "0".equals(text.toString()) ? GONE : VISIBLE);
    }
}
