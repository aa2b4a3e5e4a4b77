package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Stand-in for the host framework's loading dialog: a spinner with a message.
 */
public class LoadingDialog {
    private String message;
    private ProgressDialog dialog;

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingDialog show(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
