/*
 * Renders promotion tags, or a single colored label, into a TextView as SimplifySpan label units,
 * replacing the view's text each time. setTagSpans and setColoredLabel each build a fresh
 * SimplifySpanBuild. They append units made by the create*Span factories with a space after each,
 * end with a plain "|", and set the built text. bind and bindTag only forward. Colors come from
 * resources via App.getContext(), and pixel sizes come from DensityUtil.dpToPx.
 */
package com.oblafen.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.oblafen.app.App;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;

import java.util.List;

public class PromotionTagBinder {

    public static void setTagSpans(TextView tv, List<String> tags, String shopType) {
        if (tv != null) {
            // The plain characters appended below, the spaces and the trailing "|", take this
            // transparent color.
            tv.setTextColor(Color.TRANSPARENT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cn.iwgang.simplifyspan.SimplifySpanBuild builder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
            if (tags != null && tags.size() > 0) {
                // With more than four tags, only indices 0 to 3 are examined, and a 拼团 among them
                // is skipped rather than replaced. For example, [A, 拼团, B, C, D] shows A, B and C.
                if (tags.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        String tag = tags.get(i);
                        if (!TextUtils.equals(tag, "拼团")) {
                            builder
                                    .append(createMoneySpan(tag))
                                    .append(" ");
                        }
                    }

                } else {
                    for (String tag : tags) {
                        if (!TextUtils.equals(tag, "拼团")) {
                            builder
                                    .append(createMoneySpan(tag))
                                    .append(" ");
                        }
                    }
                }
            }

            // The shop-type label appears only for a non-null shopType when the current user is a
            // shop. It is drawn with white text on the color_cccccc resource color.
            if (shopType != null && UserModel.getInstance().isShop()) {
                builder
                        .append(createTagSpan(shopType, -1, App.getContext().getResources().getColor(R.color.color_cccccc)))
                        .append(" ");
            }

            // The "|" is always appended, even with no tags and no shop label.
            builder.append("|");
            tv.setText(builder.build());
        }
    }

    public static void setColoredLabel(TextView tv, int colorId, int textColor, String label) {
        if (tv != null) {
            tv.setTextColor(Color.TRANSPARENT);
            // The view text size is 16 sp here, against 14 sp in setTagSpans.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cn.iwgang.simplifyspan.SimplifySpanBuild builder = new cn.iwgang.simplifyspan.SimplifySpanBuild();
            if (label != null) {
                // colorId is a color resource id, resolved through App.getContext() before it is
                // passed on as the label color.
                builder
                        .append(createColorSpan(label, App.getContext().getResources().getColor(colorId)))
                        .append(" ");
            }
            builder.append("|");
            tv.setText(builder.build());
        }
    }

    /**
     * 同 {@link #setTagSpans(TextView, List, String)}
     */
    public static void bind(TextView tv, List<String> tags, String shopType) {
        setTagSpans(tv, tags, shopType);
    }

    /**
     * 同 {@link #setColoredLabel(TextView, int, int, String)}
     */
    public static void bindTag(TextView tv, int colorId, int textColor, String label) {
        setColoredLabel(tv, colorId, textColor, label);
    }

    public static cn.iwgang.simplifyspan.unit.BaseSpecialUnit createTagSpan(String textStr, int textColor, int color) {
        // textColor -1 is opaque white (0xFFFFFFFF). color fills a background with corner radius
        // 5, and the padding is 5 dp.
        return new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(textStr, textColor, DensityUtil.dpToPx(10), color).setLabelBgRadius(5.0F).setPadding(DensityUtil.dpToPx(5)).setGravity(2);
    }

    public static cn.iwgang.simplifyspan.unit.BaseSpecialUnit createColorSpan(String textStr, int color) {
        // Outlined variant: a transparent fill, with a border of width 2 and the text both drawn
        // in color.
        return new cn.iwgang.simplifyspan.unit.SpecialLabelUnit(textStr, color, DensityUtil.dpToPx(10), Color.TRANSPARENT).setLabelBgRadius(5.0F).setPadding(DensityUtil.dpToPx(5)).showBorder(color, 2.0F).setGravity(2);
    }

    public static cn.iwgang.simplifyspan.unit.BaseSpecialUnit createMoneySpan(String textStr) {
        // White text on the color_money resource color.
        return createTagSpan(textStr, -1, App.getContext().getResources().getColor(R.color.color_money));
    }
}
