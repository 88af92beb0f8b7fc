/*
 * Shows and hides one loading dialog, which the caller keeps and passes back in so that repeated
 * show calls reuse it.
 */
package com.cyvavia.sansingak.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;

import com.cyvavia.sansingak.R;

/**
 * 통신 중 진행 상태 창
 */
public class ProgressDialogUtil {

    /**
     * 진행 창을 띄운다. 이미 있는 창은 다시 쓴다.
     */
    public static Dialog show(Context context, Dialog dialog) {
        // The dialog is built only on first use. It can be cancelled with back, and its window is
        // transparent so only the progress_loading layout is visible.
        if (dialog == null) {
            dialog = new AppCompatDialog(context);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.progress_loading);
        }
        // Skipping show on a dialog that is already visible makes repeated calls harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
