/*
 * Builds a settings row from a layout holding a title and a secondary text view, bound by
 * ButterKnife, with the theme's selectable background for touch feedback. XML attributes can set
 * the title, text and hint, and whether the text keeps its compound drawables; the public setters
 * change the same views later.
 */
package com.oblafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.ui.R;

public class SettingsItemView extends RelativeLayout {
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.title)
    TextView title;


    public SettingsItemView(Context context) {
        super(context);
        init(null, context);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {

        View view = inflate(context, R.layout.item_settings_layout, this);

        // Resolves the theme's selectableItemBackground to a resource id so the row shows touch
        // feedback.
        TypedValue outValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        ButterKnife.bind(this, view);

        if (attrs != null) {
            // Attributes are read by raw index: 3 is the title, 2 the text, 1 the hint and 0 the
            // arrow flag (default true), so the order of the settingsItemView styleable must match
            // these indices.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.settingsItemView);

            String txtTitle = typedArray.getString(3);
            String txtText = typedArray.getString(2);
            String txtHint = typedArray.getString(1);
            boolean isArrow = typedArray.getBoolean(0, true);
            typedArray.recycle();

            title.setText(txtTitle);
            if (!TextUtils.isEmpty(txtText)) {
                text.setText(txtText);
            }

            if (!TextUtils.isEmpty(txtHint)) {
                text.setHint(txtHint);
            }

            // Clears every compound drawable on text, not only the right one.
            if (!isArrow) {
                text.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Colours the text view's parent instead of this view; when text is null the call does
     * nothing.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (text != null) {
            View parent = (View) text.getParent();
            parent.setBackgroundColor(color);
        }
    }

    public void setSubTitleText(String txtText) {
        text.setText(txtText);
    }

    public void setTitleText(String titleText) {
        title.setText(titleText == null ? "" : titleText);
    }

    /**
     * 设置hint 文本
     */
    public void setSubTitleHintText(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            text.setHint(hint);
        }
    }

    /**
     * Ids of 0 or less are ignored.
     */
    public void setSubTitleText(@StringRes int res) {
        if (res > 0) {
            text.setText(res);
        }
    }

    /**
     * setCompoundDrawables draws the drawable at its current bounds, so set its bounds beforehand;
     * null removes the right drawable.
     */
    public void setArrow(@Nullable Drawable drawable) {
        if (text != null) {
            text.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
