/*
 * Sends title changes to an attached view holder instead of to the dialog's own title.
 */
package com.oblafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;

/**
 * Bottom sheet for entering the payment password, built on the given context.
 */
public class PayKeyboardDialog extends BottomSheetDialog {
    private DialogInterface.OnDismissListener dismissListener;

    protected PayKeyboardDialog(Context context) {
        super(context);
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Package-private, so it is assigned from within the package; while it is null, setTitle does
     * nothing.
     */
    PayKeyboardDialogViewHolder viewHolder;

    /**
     * Does not call super, so the base dialog title is never set.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (viewHolder != null) {
            viewHolder.setTitle(title);
        }
    }
}
