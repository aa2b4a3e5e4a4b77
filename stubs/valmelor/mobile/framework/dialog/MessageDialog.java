package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the host framework's message dialog: a message with a positive and a negative
 * button.
 */
public class MessageDialog {
    private String message;
    private String positive;
    private String negative;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public MessageDialog setMessage(String message, String positive, String negative) {
        this.message = message;
        this.positive = positive;
        this.negative = negative;
        return this;
    }

    public MessageDialog setListener(DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        return this;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}
