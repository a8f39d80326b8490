/*
 * Holds two image views, a text view and a linear layout from the code row, all filled by
 * ButterKnife in the constructor.
 */
package com.oblafen.ui.order.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

class OrderZitiCodeViewHolder extends BaseViewHolder {

  /**
   * The fields are package-private so that the binding class in this package can assign them
   * directly.
   */
  @BindView(R.id.image_tiao_code)
  ImageView imageTiaoCode;
  @BindView(R.id.text_code)
  TextView textCode;
  @BindView(R.id.qr_view)
  ImageView qrView;
  @BindView(R.id.linearLayout2)
  LinearLayout codesLayout;
  public OrderZitiCodeViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }
}
