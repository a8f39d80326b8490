/*
 * Loads drawables from resources and builds rounded, stroked and state-dependent drawables and
 * color lists in code. Loading tries AppCompatResources first and prepares the result with
 * DrawableSupport. On NotFoundException it falls back to the plain Resources lookup. The
 * color-resource builders read colors and convert dp radii through the application context from
 * AppContext, not a caller's context. The public flags hold SDK level checks evaluated once, when
 * the class loads.
 */
package com.oblafen.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v7.content.res.AppCompatResources;

import com.oblafen.app.AppContext;

public class DrawableUtils {
    public static final boolean isAtLeastMarshmallow = Build.VERSION.SDK_INT >= 23;
    public static final boolean isAtLeastLollipop = Build.VERSION.SDK_INT >= 21;
    public static final boolean isKitKat = Build.VERSION.SDK_INT == 19;
    public static final boolean isAtLeastKitKat = (Build.VERSION.SDK_INT >= 19);
    public static final boolean isLollipop = Build.VERSION.SDK_INT == 21;

    private static Context getAppContext() {
        return AppContext.getContext();
    }

    @TargetApi(21)
    public static Drawable getDrawable(Context context, int i) {
        Drawable drawable;
        try {
            drawable = AppCompatResources.getDrawable(context, i);
            // The catch also covers this call, so a NotFoundException here discards the first
            // drawable and reloads it through the fallback.
            DrawableSupport.prepare(drawable);
        } catch (Resources.NotFoundException e) {
            drawable = context.getResources().getDrawable(i);
        }
        return drawable;
    }

    @TargetApi(21)
    public static Drawable getDrawableWithBounds(Context context, int i) {
        Drawable drawable;
        try {
            drawable = AppCompatResources.getDrawable(context, i);
            DrawableSupport.prepare(drawable);
        } catch (Resources.NotFoundException e) {
            drawable = context.getResources().getDrawable(i);
        }
        // Bounds are set to the drawable's minimum size so it can be passed to APIs that draw with
        // existing bounds, such as TextView.setCompoundDrawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * i is a color resource id and i2 a corner radius in dp, which DensityUtil converts to pixels.
     */
    public static GradientDrawable createRoundedDrawable(@ColorRes int i, int i2) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getAppContext().getResources().getColor(i));
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(getAppContext(), i2));
        return gradientDrawable;
    }

    public static GradientDrawable createStrokedDrawableFromRes(@ColorRes int i, @ColorRes int i2, int i3) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getAppContext().getResources().getColor(i));
        // The stroke width is a fixed 2 pixels, while the corner radius is in dp as in the other
        // builders.
        gradientDrawable.setStroke(2, getAppContext().getResources().getColor(i2));
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(getAppContext(), i3));
        return gradientDrawable;
    }

    /**
     * Works like createStrokedDrawableFromRes but takes resolved color ints instead of resource
     * ids.
     */
    public static GradientDrawable createStrokedDrawable(int i, int i2, int i3) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setStroke(2, i2);
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(getAppContext(), i3));
        return gradientDrawable;
    }

    public static StateListDrawable createSelectorDrawable(Context context, Drawable drawable, Drawable drawable2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the three sets that map to
        // drawable2 come first. The empty set last matches any state and makes drawable the
        // default.
        stateListDrawable.addState(new int[]{16842913, 16842910}, drawable2);
        stateListDrawable.addState(new int[]{16842912, 16842910}, drawable2);
        stateListDrawable.addState(new int[]{16842919, 16842910}, drawable2);
        stateListDrawable.addState(new int[0], drawable);
        return stateListDrawable;
    }

    public static ColorStateList createColorStateList(@ColorRes int i, @ColorRes int i2) {
        Context appContext = getAppContext();
        int color = appContext.getResources().getColor(i2);
        int color2 = appContext.getResources().getColor(i);
        // Colors pair with the state sets by index: the fifth and eighth sets get i and all others
        // get i2. The empty eighth set is the fallback for any state that no earlier set matches.
        int[] iArr = new int[]{color, color, color, color, color2, color, color, color2};
        // ColorStateList picks the first set whose states all hold, so this order decides which
        // color wins when several states hold at once.
        int[][] iArr2 = new int[][]{new int[]{16842919, 16842910}, new int[]{16842910, 16842908}, new int[]{16842913, 16842910}, new int[]{16842912, 16842910}, new int[]{16842910}, new int[]{16842908}, new int[]{16842909}, new int[0]};
        return new ColorStateList(iArr2, iArr);
    }
}
