/*
 * An AppCompatEditText in which every constructor installs a TextInputFilter as the only input
 * filter.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.oblafen.util.TextInputFilter;

public class EmojiFilterEditText extends AppCompatEditText {

    public EmojiFilterEditText(Context context) {
        super(context);
        // setFilters replaces the whole array, so any filter set earlier, such as one from
        // android:maxLength in XML, no longer applies.
        setFilters(new InputFilter[]{new TextInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new TextInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new TextInputFilter()});
    }

}
