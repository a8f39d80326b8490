/*
 * Shows a RedPocketDialog that spans the full screen width and is centered, connects the coupon
 * listener, and returns the dialog already shown.
 */
package com.oblafen.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import rx.functions.Action1;

import com.oblafen.ui.order.RedPocketDialog;

public class RedPocketDialogUtils extends DialogUtils {
    public static RedPocketDialog showRedPocketDialog(@NonNull Context context, final Action1<Object> listener) {
        final RedPocketDialog dialog = new RedPocketDialog(context);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度
        // The width comes from the display metrics and is applied before show, so the window spans
        // the screen width.
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // The back key dismisses the dialog and consumes the event, so back still closes it
        // whatever the cancelable setting is.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            boolean isUsed = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dialog1.dismiss();
                    isUsed = true;
                    break;
            }
            return isUsed;
        });
        dialog.setCouponClickListener(listener);
        dialog.setOnCancelListener(d1 -> d1.dismiss());
        dialog.setCancelable(false);
        // Dialog makes itself cancelable again when outside-touch cancel is turned on, so this
        // call after setCancelable(false) lets both touches outside and cancel events close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
