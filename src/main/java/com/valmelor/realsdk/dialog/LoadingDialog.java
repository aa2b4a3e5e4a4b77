/*
 * Builds its content in code: a spinner and a text in one row, centred vertically in a dialog with
 * no title. Either setter changes the text at any time and returns the dialog for chaining.
 */
package com.valmelor.realsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(40, 40, 40, 40);
        content.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(30, 0, 0, 0);
        content.addView(message);
        setContentView(content);
        // A touch outside won't close it; the back key still can, because cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public LoadingDialog withMessage(String text) {
        return setMessage(text);
    }
}
