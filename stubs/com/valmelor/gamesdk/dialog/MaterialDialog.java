package com.valmelor.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the older host's dialog: a title, a text and two buttons, built as a platform
 * AlertDialog when first shown.
 */
public class MaterialDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String negative, positive;
    private DialogInterface.OnClickListener negativeListener, positiveListener;

    public MaterialDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public MaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setContent(String content) {
        builder.setMessage(content);
        return this;
    }

    public MaterialDialog setNegative(String text) {
        negative = text;
        return this;
    }

    public MaterialDialog setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public MaterialDialog setPositive(String text) {
        positive = text;
        return this;
    }

    public MaterialDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setCanceledListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.setNegativeButton(negative, negativeListener)
                    .setPositiveButton(positive, positiveListener).create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
