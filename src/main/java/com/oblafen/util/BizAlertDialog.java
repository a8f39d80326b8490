/*
 * AlertDialog subclass and builder whose only change is recolouring the buttons after showing:
 * positive gets one colour, negative and neutral share another.
 */
package com.oblafen.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * 修改按钮颜色
 */
public class BizAlertDialog extends AlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        /**
         * Buttons exist only once the dialog is created and shown, so the colours have to follow
         * dlg.show(). The dialog from create() is a plain AlertDialog, so colours are applied only
         * when it is shown through this method.
         */
        @Override public AlertDialog show() {
            AlertDialog dlg = create();
            dlg.show();
            Button positiveButton = dlg.getButton(BUTTON_POSITIVE);
            // Each null check covers getButton returning no view for that slot.
            if (positiveButton != null) {
                positiveButton.setTextColor(Color.parseColor("#007dd2"));
            }
            Button negativeButton = dlg.getButton(BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(Color.parseColor("#999999"));
            }
            Button neutralButton = dlg.getButton(BUTTON_NEUTRAL);
            if (neutralButton != null) {
                neutralButton.setTextColor(Color.parseColor("#999999"));
            }
            return dlg;
        }
    }

    /**
     * Same recolouring for instances shown directly; super.show() must run first so the buttons
     * exist.
     */
    @Override public void show() {
        super.show();
        Button positiveButton = getButton(BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(Color.parseColor("#007dd2"));
        }
        Button negativeButton = getButton(BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(Color.parseColor("#999999"));
        }
        Button neutralButton = getButton(BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    protected BizAlertDialog(Context context) {
        super(context);
    }
}
