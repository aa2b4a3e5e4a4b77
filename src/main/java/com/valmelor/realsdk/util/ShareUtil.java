/*
 * Builds the invitation URL from the account base URL and the current user's unid, then either
 * puts it on the clipboard or sends it to one messaging app. The send path wraps the URL and the
 * game's name in an ACTION_SEND text intent pinned to that app's package. Both paths read
 * GameSdkDelegate.defaultSDK(), so that SDK must be set up before any of these are called.
 */
package com.valmelor.realsdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.http.ServerUrl;

/**
 * The user's invitation link (the share page with the user's name, which a new player enters as
 * the inviter), copied or sent as text through WeChat or QQ.
 */
public class ShareUtil {

    public static CharSequence getInviteUrl() {
        // Built anew on every call, so it always follows whichever user is logged in at that
        // moment.
        return ServerUrl.of(AccountService.baseUrl + "/aboutshare/share?name=" + GameSdkDelegate.defaultSDK().getUnid());
    }

    public static void copyLink(Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getInviteUrl());
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public static void shareToWechat(Activity activity) {
        share(activity, "com.tencent.mm", "微信");
    }

    public static void shareToTencent(Activity activity) {
        share(activity, "com.tencent.mobileqq", "QQ");
    }

    private static void share(Activity activity, String packageName, String app) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, "一起来玩" + GameSdkDelegate.defaultSDK().game().getGameName() + ": " + getInviteUrl());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装" + app, Toast.LENGTH_SHORT).show();
        }
    }
}
