/*
 * Wraps the pay-password layout, exposing its title, number entry view and clear button. Finished
 * entries and clear clicks are turned into Rx Action1 callbacks. getViewHolder inflates the layout
 * with no parent and builds the holder from it.
 */
package com.oblafen.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;
import com.oblafen.widget.NumberCodeView;

public class PayKeyboardDialogViewHolder extends BaseViewHolder {
    NumberCodeView mNumberCodeView;
    ImageView mBtnClear;
    TextView mTextView;

    public void setTitle(CharSequence title) {
        if (mTextView != null) {
            // A null title is shown as empty text.
            mTextView.setText(title == null ? "" : title);
        }
    }

    public PayKeyboardDialogViewHolder(View itemView) {
        super(itemView);
        mBtnClear = (ImageView) itemView.findViewById(R.id.btn_clear);
        mNumberCodeView = (NumberCodeView) itemView.findViewById(R.id.numberCodeView);
        mTextView = (TextView) itemView.findViewById(R.id.title);
    }

    public void setNumberCodeCallback(Action1<String> callback) {
        // Each password from the code view is emitted again through an Observable to the callback;
        // the layout must contain numberCodeView, or this call throws.
        mNumberCodeView.setNumberCodeCallback(password -> rx.Observable.just(password).subscribe(callback));
    }

    public void setDialogDismissClick(Action1<Object> callback) {
        // Each click on the clear button sends a new Object to the callback.
        ViewClicks.clicks(mBtnClear).subscribe(o -> rx.Observable.just(new Object()).subscribe(callback));
    }

    public static PayKeyboardDialogViewHolder getViewHolder(Context context) {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_pay_wallet_layout, null, false);
        return new PayKeyboardDialogViewHolder(root);
    }
}
