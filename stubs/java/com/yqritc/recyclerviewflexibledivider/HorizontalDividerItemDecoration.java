// Stand-in for RecyclerView-FlexibleDivider 1.4.x's HorizontalDividerItemDecoration; a replacement written for this project.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal line below each row of a vertical list, as wide as the list less its padding and the
 * left and right margins.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder.colorProvider, builder.visibilityProvider, builder.size, builder.showLastDivider);
        mLeftMargin = builder.leftMargin;
        mRightMargin = builder.rightMargin;
    }

    @Override
    protected void getDividerBound(int position, RecyclerView parent, View child, Rect bounds) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int translationX = (int) child.getTranslationX();
        int translationY = (int) child.getTranslationY();
        bounds.left = parent.getPaddingLeft() + mLeftMargin + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - mRightMargin + translationX;
        bounds.top = child.getBottom() + params.bottomMargin + translationY;
        bounds.bottom = bounds.top + mSize;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, 0, mSize);
    }

    public static class Builder {
        private final Context context;
        /**
         * When no color is set, this stub draws every divider light grey. The library instead
         * falls back to the theme's android:listDivider drawable.
         */
        private ColorProvider colorProvider = (position, parent) -> Color.LTGRAY;
        private VisibilityProvider visibilityProvider = (position, parent) -> false;
        private int size = DEFAULT_SIZE;
        private boolean showLastDivider;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorResId(@ColorRes int colorId) {
            final int color = ContextCompat.getColor(context, colorId);
            return colorProvider((position, parent) -> color);
        }

        public Builder colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return this;
        }

        /**
         * Divider thickness in px (2 when not set).
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
