package com.oblafen.util;

import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 从资源取出的 Drawable 在使用前的修正
 */
public class DrawableSupport {
    private static final String VECTOR_DRAWABLE_CLASS = "android.graphics.drawable.VectorDrawable";
    private static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    private static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Android 5.0（API 21）的 VectorDrawable 在状态改变前不会应用着色，
     * 这里把状态切换一次再恢复，使着色立即生效。其他版本与其他类型不做处理。
     */
    public static void prepare(Drawable drawable) {
        if (drawable == null || Build.VERSION.SDK_INT != 21
                || !VECTOR_DRAWABLE_CLASS.equals(drawable.getClass().getName())) {
            return;
        }
        int[] state = drawable.getState();
        if (state == null || state.length == 0) {
            drawable.setState(CHECKED_STATE_SET);
        } else {
            drawable.setState(EMPTY_STATE_SET);
        }
        drawable.setState(state);
    }
}
