package com.oblafen.ui.order;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;

/**
 * Bottom sheet for entering the payment password; its only constructor passes a null context.
 */
public class PayKeyboardDialog extends BottomSheetDialog {
    private DialogInterface.OnDismissListener dismissListener;

    protected PayKeyboardDialog() {
        super(null);
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    PayKeyboardDialogViewHolder viewHolder;

    /**
     * Does nothing until a view holder is attached.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (viewHolder != null) {
            viewHolder.setTitle(title);
        }
    }
}
