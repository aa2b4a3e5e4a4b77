/*
 * Builds a list dialog once in the constructor; picking an item hands off to ShareUtil. The first
 * two choices cast the context to Activity, so the dialog has to be created with an Activity.
 */
package com.valmelor.realsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.valmelor.realsdk.util.ShareUtil;

/**
 * Where to share the invitation link: WeChat, QQ, or the clipboard.
 */
public class ShareDialog {
    private final AlertDialog dialog;

    public ShareDialog(final Context context) {
        dialog = new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(new String[]{"微信", "QQ", "复制链接"}, (d, which) -> {
                    // which is the item's index: 0 and 1 are the two apps, and anything else
                    // copies the link.
                    if (which == 0) ShareUtil.shareToWechat((Activity) context);
                    else if (which == 1) ShareUtil.shareToTencent((Activity) context);
                    else ShareUtil.copyLink(context);
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
