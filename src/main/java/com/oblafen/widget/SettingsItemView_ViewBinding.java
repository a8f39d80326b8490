/*
 * Connects a SettingsItemView to its layout: the constructor finds the title and text TextViews
 * under source by id and stores them on the target's fields, and unbind nulls those fields and
 * forgets the target.
 */
package com.oblafen.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SettingsItemView_ViewBinding implements Unbinder {
  private SettingsItemView target;

  @UiThread
  public SettingsItemView_ViewBinding(SettingsItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsItemView target = this.target;
    // Unbinding is allowed once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
  }
}
