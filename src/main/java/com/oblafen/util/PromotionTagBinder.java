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
            tv.setTextColor(Color.TRANSPARENT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
            if (tags != null && tags.size() > 0) {
                if (tags.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        String tag = tags.get(i);
                        if (!TextUtils.equals(tag, "拼团")) {
                            builder
                                    .a(createMoneySpan(tag))
                                    .a(" ");
                        }
                    }

                } else {
                    for (String tag : tags) {
                        if (!TextUtils.equals(tag, "拼团")) {
                            builder
                                    .a(createMoneySpan(tag))
                                    .a(" ");
                        }
                    }
                }
            }

            if (shopType != null && UserModel.getInstance().isShop()) {
                builder
                        .a(createTagSpan(shopType, -1, App.getContext().getResources().getColor(R.color.color_cccccc)))
                        .a(" ");
            }

            builder.a("|");
            tv.setText(builder.a());
        }
    }

    public static void setColoredLabel(TextView tv, int colorId, int textColor, String label) {
        if (tv != null) {
            tv.setTextColor(Color.TRANSPARENT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
            if (label != null) {
                builder
                        .a(createColorSpan(label, App.getContext().getResources().getColor(colorId)))
                        .a(" ");
            }
            builder.a("|");
            tv.setText(builder.a());
        }
    }

    public static cn.iwgang.simplifyspan.b.a_2 createTagSpan(String textStr, int textColor, int color) {
        return new cn.iwgang.simplifyspan.b.d(textStr, textColor, DensityUtil.dpToPx(10), color).a(5.0F).a(DensityUtil.dpToPx(5)).b(2);
    }

    public static cn.iwgang.simplifyspan.b.a_2 createColorSpan(String textStr, int color) {
        return new cn.iwgang.simplifyspan.b.d(textStr, color, DensityUtil.dpToPx(10), Color.TRANSPARENT).a(5.0F).a(DensityUtil.dpToPx(5)).a(color, 2.0F).b(2);
    }

    public static cn.iwgang.simplifyspan.b.a_2 createMoneySpan(String textStr) {
        return createTagSpan(textStr, -1, App.getContext().getResources().getColor(R.color.color_money));
    }
}
