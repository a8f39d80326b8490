/*
 * Narrows each TabLayout tab to the width of its text and spaces the tabs with equal left and
 * right margins. It reaches the tab strip and each tab's text view through private fields by
 * reflection.
 */
package com.oblafen.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtil {

    public static void setTabSpacing(TabLayout tabLayout, int dp) {
        // Posted to the view's queue so it runs after the tabs have been laid out, when
        // textView.getWidth() can be non-zero.
        tabLayout.post(() -> {
            try {
                // getDeclaredField searches only the runtime class, so it finds mTabStrip when
                // tabLayout is exactly TabLayout. A subclass throws NoSuchFieldException, which is
                // printed, and the tabs are left unchanged.
                Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                field.setAccessible(true);
                LinearLayout tabStrip = (LinearLayout) field.get(tabLayout);
                // The margin is converted once per pass, e.g. dp 8 at density 3 gives 24 px on
                // each side, or 48 px between neighbouring tabs.
                int margin = DensityUtil.dpToPx(dp);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                    mTextView.setAccessible(true);
                    TextView textView = (TextView) mTextView.get(tabView);
                    // Padding is cleared so the tab width equals the text width exactly.
                    tabView.setPadding(0, 0, 0, 0);
                    int width = 0;
                    width = textView.getWidth();
                    if (width == 0) {
                        // A text view that has not been laid out is measured with UNSPECIFIED
                        // specs (0) to get its natural width.
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    // Setting the params back requests a new layout with the changed width and
                    // margins.
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 同 {@link #setTabSpacing(TabLayout, int)}
     */
    public static void setTabMargin(TabLayout tabLayout, int margin) {
        setTabSpacing(tabLayout, margin);
    }

    /**
     * 同 {@link #setTabSpacing(TabLayout, int)}：标签宽度收窄到文字宽度，指示条随之变短
     */
    public static void setIndicatorMargin(TabLayout tabLayout, int margin) {
        setTabSpacing(tabLayout, margin);
    }
}
