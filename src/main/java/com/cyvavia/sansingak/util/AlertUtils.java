/*
 * Shows a message dialog with a single OK button wired to the given listener. It returns the
 * dialog already shown, so the caller can dismiss it later.
 */
package com.cyvavia.sansingak.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 알림 창
 */
public class AlertUtils {

    public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .create();
        dialog.show();
        return dialog;
    }
}
