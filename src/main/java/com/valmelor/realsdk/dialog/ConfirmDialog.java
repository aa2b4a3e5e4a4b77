/*
 * Collects three button listeners through chained setters, then builds and shows a new platform
 * AlertDialog on each call to show.
 */
package com.valmelor.realsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The exit question: go on playing (positive), leave (negative), or open or download the
 * companion app (neutral).
 */
public class ConfirmDialog {
    private final Activity activity;
    /**
     * These stay null until set; the button is still shown and pressing it only closes the dialog.
     */
    private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialog setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setNeutralListener(DialogInterface.OnClickListener listener) {
        neutralListener = listener;
        return this;
    }

    /** installed: the companion app is on the device; notRebate: it is the assistant, not the rebate app. */
    public void show(boolean installed, boolean notRebate) {
        // The neutral label joins two choices: installed gives "打开" and otherwise "下载", followed
        // by the first app name when notRebate is true and the second name when it is false.
        String app = notRebate ? "示例助手" : "示例返利";
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("是否退出游戏?")
                .setPositiveButton("继续游戏", positiveListener)
                .setNegativeButton("退出", negativeListener)
                .setNeutralButton((installed ? "打开" : "下载") + app, neutralListener)
                .show();
    }
}
