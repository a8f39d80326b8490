/*
 * Binds StringDialog's title, list, button and container views from a source view and routes
 * button clicks to onViewClicked; unbind clears them again. Every lookup is required, so a missing
 * or wrongly typed view fails here in the constructor.
 */
package com.oblafen.ui.order.preview;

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

public class StringDialog_ViewBinding implements Unbinder {
  private StringDialog target;

  private View buttonView;

  @UiThread
  public StringDialog_ViewBinding(final StringDialog target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'", RecyclerView.class);
    // The button view is kept so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap selects and closes only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StringDialog target = this.target;
    // target is set to null below, so any later unbind call throws here.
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
