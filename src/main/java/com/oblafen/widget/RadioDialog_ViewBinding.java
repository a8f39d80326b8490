/*
 * Connects RadioDialog's annotated fields to views found by id in the inflated layout, failing if
 * a required view is missing or of the wrong type. Clicks on the confirm button go to
 * onViewClicked through a debouncing listener. unbind reverses this by nulling the fields and
 * removing the click listener, and can run only once per binding.
 */
package com.oblafen.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class RadioDialog_ViewBinding implements Unbinder {
    private RadioDialog target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View buttonView;

    @UiThread
    public RadioDialog_ViewBinding(RadioDialog target, View source) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
        target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", FrameLayout.class);
    }

    /**
     * A second call throws, because the first call set target to null.
     */
    @Override
    @CallSuper
    public void unbind() {
        RadioDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.textTitle = null;
        target.recyclerView = null;
        target.button = null;
        target.listContainer = null;

        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
