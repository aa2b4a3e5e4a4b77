/*
 * Builds all its views in the constructor; build wraps them in a Dialog on the first call and
 * returns that same Dialog afterwards. Button clicks go through click, which hands the built
 * dialog and the platform's button code to the listener for that side. Title, message and
 * listeners can change before or after build, because they act on shared views or on fields read
 * at click time. The cancel flags are read only on the first build. setProgress and showButtons
 * update views in place.
 */
package com.valmelor.realsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update dialog: a title, a message, a progress bar, and "退出"/"更新" buttons that appear
 * once showButtons is called.
 */
public class ProgressDialog {
    private final Context context;
    /**
     * speed shows the download rate as text under the bar.
     */
    private final TextView title, message, speed;
    private final ProgressBar progress;
    private final LinearLayout buttons;
    private final Button negative, positive;
    private DialogInterface.OnClickListener negativeListener, positiveListener;
    private boolean cancelable = true, canceledOnTouchOutside = true;
    private Dialog dialog;

    public ProgressDialog(Context context) {
        this.context = context;
        title = new TextView(context);
        message = new TextView(context);
        speed = new TextView(context);
        // The horizontal style gives a bar that shows an amount; a max of 100 lets setProgress
        // pass a percentage.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        negative = new Button(context);
        negative.setText("退出");
        positive = new Button(context);
        positive.setText("更新");
        buttons = new LinearLayout(context);
        buttons.addView(negative);
        buttons.addView(positive);
        // GONE rather than invisible, so the button row takes no space until showButtons.
        buttons.setVisibility(View.GONE);
        negative.setOnClickListener(v -> click(negativeListener, DialogInterface.BUTTON_NEGATIVE));
        positive.setOnClickListener(v -> click(positiveListener, DialogInterface.BUTTON_POSITIVE));
    }

    private void click(DialogInterface.OnClickListener listener, int which) {
        // Passes the built dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. With no listener set,
        // the click does nothing and the dialog stays open.
        if (listener != null) listener.onClick(dialog, which);
    }

    public ProgressDialog negativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public ProgressDialog positiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public ProgressDialog title(String text) {
        title.setText(text);
        // A null or empty title hides the view, so no blank line is left above the message.
        title.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public ProgressDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ProgressDialog canceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public ProgressDialog message(String text) {
        message.setText(text);
        return this;
    }

    /** The dialog, made on the first call. */
    public Dialog build() {
        // Later calls return the existing dialog, so cancel flags changed after the first build
        // never reach it.
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(40, 40, 40, 40);
            content.addView(title);
            content.addView(message);
            content.addView(progress);
            content.addView(speed);
            content.addView(buttons);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return dialog;
    }

    public void showButtons() {
        buttons.setVisibility(View.VISIBLE);
    }

    /** progress: 0 to 1; bytesPerSecond: the download speed. */
    public void setProgress(float progress, long bytesPerSecond) {
        // The fraction is scaled to 0..100 and truncated: 0.456 becomes 45.
        this.progress.setProgress((int) (progress * 100));
        // Integer division: 1536000 bytes/s shows "1500 KB/s", and anything under 1024 shows "0
        // KB/s".
        speed.setText(bytesPerSecond / 1024 + " KB/s");
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
