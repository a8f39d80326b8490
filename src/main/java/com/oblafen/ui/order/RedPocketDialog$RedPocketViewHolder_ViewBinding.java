/*
 * Binds RedPocketViewHolder's money, type and time labels and its use button to their views, and
 * clears them on unbind. Construction requires each id to be present with the stated type. Unbind
 * may run only once and throws on a second call.
 */
package com.oblafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class RedPocketDialog$RedPocketViewHolder_ViewBinding implements Unbinder {
  private RedPocketDialog.RedPocketViewHolder viewHolder;

  @UiThread
  public RedPocketDialog$RedPocketViewHolder_ViewBinding(
      RedPocketDialog.RedPocketViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;

    // The quoted field name is used in the exception thrown when a view is missing or has the
    // wrong type.
    viewHolder.mTextMoney = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'mTextMoney'", TextView.class);
    viewHolder.mTextType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextType'", TextView.class);
    viewHolder.mTextTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
    viewHolder.mBtnUse = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'mBtnUse'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPocketDialog.RedPocketViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    viewHolder.mTextMoney = null;
    viewHolder.mTextType = null;
    viewHolder.mTextTime = null;
    viewHolder.mBtnUse = null;
  }
}
