/*
 * Holds the text, listeners and cancel flags, and on show builds a new platform AlertDialog from
 * them. Any dialog this builder showed before is dismissed first. The setters chain and may be
 * called in any order, because only show reads them. The single dialog field is what dismiss acts
 * on.
 */
package com.valmelor.realsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with two buttons, shown as a platform AlertDialog. The "cancel" and "negative" names
 * set the same button, as do "confirm" and "positive".
 */
public class DialogBuilder {
    private final Context context;
    private String message, negativeText, positiveText;
    private DialogInterface.OnClickListener negativeListener, positiveListener;
    /**
     * Both default to true, so the back key and a touch outside close the dialog unless they are
     * turned off before show.
     */
    private boolean cancelable = true, canceledOnTouchOutside = true;
    /**
     * The last dialog shown; null until the first show and replaced on each one.
     */
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public DialogBuilder setNegativeButton(String text) {
        return setNegativeText(text);
    }

    public DialogBuilder setCancelText(String text) {
        return setNegativeText(text);
    }

    public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public DialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
        return setNegativeListener(listener);
    }

    public DialogBuilder setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public DialogBuilder setPositiveButton(String text) {
        return setPositiveText(text);
    }

    public DialogBuilder setConfirmText(String text) {
        return setPositiveText(text);
    }

    public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
        return setPositiveListener(listener);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        // Dismissing first keeps this builder to one dialog on screen when show is called again.
        dismiss();
        dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener).create();
        // Set on the created dialog, because AlertDialog.Builder has no setter for it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (dialog != null) dialog.dismiss();
    }
}
