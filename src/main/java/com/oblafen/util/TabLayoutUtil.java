package com.oblafen.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtil {

    public static void setTabSpacing(TabLayout tabLayout, int dp) {
        tabLayout.post(() -> {
            try {
                Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                field.setAccessible(true);
                LinearLayout tabStrip = (LinearLayout) field.get(tabLayout);
                int margin = DensityUtil.dpToPx(dp);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                    mTextView.setAccessible(true);
                    TextView textView = (TextView) mTextView.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    int width = 0;
                    width = textView.getWidth();
                    if (width == 0) {
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (IllegalAccessException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        });
    }
}
