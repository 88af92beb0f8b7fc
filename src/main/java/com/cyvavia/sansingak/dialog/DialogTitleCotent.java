/*
 * Shows a titled confirm dialog and reports the user's choice through a two-method listener.
 */
package com.cyvavia.sansingak.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 제목과 내용을 보여주고 확인/취소를 묻는 창
 */
public class DialogTitleCotent {

    public interface OnSelectUsingListener {
        void onSelectUsing();

        void onDismiss();
    }

    private final Context context;

    public DialogTitleCotent(Context context) {
        this.context = context;
    }

    /**
     * 확인은 onSelectUsing, 취소는 onDismiss
     */
    public AlertDialog show(String title, String content, final OnSelectUsingListener listener) {
        // The dialog is not cancelable, so the user can close it only with the two buttons. The
        // listener is used only on a click, so a null listener fails then, not here.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onSelectUsing())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDismiss())
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
