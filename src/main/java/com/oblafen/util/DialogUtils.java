/*
 * Builds alert dialogs through BizAlertDialog.Builder, used as an AlertDialog.Builder. Each helper
 * sets a message, title, view or buttons on a new builder. All but createViewDialog then show the
 * dialog at once; createViewDialog returns it unshown. showMessage goes through showHtmlMessage,
 * which renders the text as HTML and adds one button that only dismisses.
 */
package com.oblafen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.oblafen.http.R;

public class DialogUtils {
    /**
     * The first listener and label go to the negative button, the second pair to the positive
     * button.
     */
    public static void showTwoButtonDialog(Context context, String str, DialogInterface.OnClickListener onClickListener, @StringRes int i, DialogInterface.OnClickListener onClickListener2, @StringRes int i2) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setMessage(str);
        builder.setNegativeButton(i, onClickListener);
        builder.setPositiveButton(i2, onClickListener2);
        builder.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later.
     */
    public static AlertDialog showButtonDialog(Context context, String str, DialogInterface.OnClickListener onClickListener, @StringRes int i) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setMessage(str);
        builder.setPositiveButton(i, onClickListener);
        return builder.show();
    }

    public static void showViewDialog(Context context, View view) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setView(view);
        builder.show();
    }

    /**
     * Unlike showViewDialog, this only creates the dialog, so the caller must call show on it.
     */
    public static Dialog createViewDialog(Context context, View view) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setView(view);
        return builder.create();
    }

    public static void showTitledViewDialog(Context context, @StringRes int i, View view, DialogInterface.OnClickListener onClickListener, @StringRes int i2, DialogInterface.OnClickListener onClickListener2, @StringRes int i3) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        // The title resource is resolved to a string here, while the button labels go to the
        // builder as resource ids.
        builder.setTitle(context.getString(i));
        builder.setView(view);
        builder.setNegativeButton(i2, onClickListener);
        builder.setPositiveButton(i3, onClickListener2);
        builder.show();
    }

    public static void showHtmlMessage(Context context, String str, int i) {
        AlertDialog.Builder builder = new BizAlertDialog.Builder(context);
        builder.setMessage(Html.fromHtml(str));
        builder.setCancelable(true);
        // Inside onClick the int parameter shadows the label id i, and the listener only dismisses
        // the dialog.
        builder.setPositiveButton(i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Any exception from creating or showing is swallowed, so a dialog that cannot be
        // displayed fails silently for the caller.
        try {
            builder.create().show();
        } catch (Exception e) {
        }
    }

    public static void showMessage(Context context, String str) {
        // The confirm string is the label of the only button.
        showHtmlMessage(context, str, R.string.btn_confirm);
    }
}
