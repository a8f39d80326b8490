/*
 * Edit text that records each TextWatcher added or removed through it in its own list, while still
 * passing every call on to the platform implementation.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.oblafen.util.CollectionUtils;

import java.util.List;

public class CountEditText extends AppCompatEditText {

    /**
     * Created on the first add, so it stays null until a watcher arrives; removal copes with null.
     */
    private List<TextWatcher> watchers = null;

    public CountEditText(Context context) {
        super(context);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = CollectionUtils.newArrayList();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            // Only the first equal entry is removed, so a watcher added twice stays listed once
            // after one removal; super is called whether or not it was listed.
            int index = watchers.indexOf(watcher);
            if (index >= 0) {
                watchers.remove(index);
            }
        }
        super.removeTextChangedListener(watcher);
    }
}
