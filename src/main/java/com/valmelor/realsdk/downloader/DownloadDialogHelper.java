/*
 * Static helpers that link download state to the UI. resolveStatus picks a button state from a
 * DownloadMsg and from what is on the device. The other helpers ask for confirmation, start the
 * installer or an app, and format byte counts.
 */
package com.valmelor.realsdk.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.valmelor.realsdk.dialog.DialogBuilder;

import java.io.File;
import java.util.Locale;

/**
 * What a download button offers and does.
 */
public class DownloadDialogHelper {

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * 0 download, 1 downloading, 2 paused, 3 downloaded (install), 4 this version or newer
     * installed (open), 5 an older version installed (update), 6 failed (retry), 7 waiting.
     */
    public static int resolveStatus(DownloadMsg msg, String filePath, String packageName, int versionCode) {
        // An active download's state wins over anything on disk or installed; NONE and COMPLETE
        // fall through to the checks below.
        if (msg != null) {
            switch (msg.getState()) {
                case DownloadMsg.RUNNING:
                    return 1;
                case DownloadMsg.PAUSED:
                    return 2;
                case DownloadMsg.FAILED:
                    return 6;
                case DownloadMsg.WAITING:
                    return 7;
            }
        }
        PackageInfo installed = null;
        // getPackageInfo throws when the package is absent, which leaves installed null.
        try {
            installed = DownloadManager.getInstance().context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // not installed
        }
        // Order matters. With version 10 installed, 12 wanted and a file on disk, this check
        // fails, the file check returns 3, and 5 is never reached.
        if (installed != null && installed.versionCode >= versionCode) return 4;
        if (filePath != null && new File(filePath).isFile()) return 3;
        return installed != null ? 5 : 0;
    }

    public static void showConfirmDialog(Activity activity, final ConfirmCallback callback) {
        new DialogBuilder(activity).setMessage("确定要继续吗?").setNegativeText("取消").setPositiveText("确定")
                .setPositiveListener((dialog, which) -> callback.onConfirm()).show();
    }

    /** Opens the package installer on a downloaded package. */
    public static void installApk(Context context, String filePath) {
        // NEW_TASK is needed when the context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the installer is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent (package missing or no launcher entry), nothing happens.
        if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond) + "/s";
    }

    public static String formatSize(long bytes) {
        // Binary units: 1536 gives "1.5K" and 5242880 gives "5.0M".
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fK", bytes / 1024f);
        return String.format(Locale.US, "%.1fM", bytes / 1048576f);
    }
}
