/*
 * startUpdate adds this as a request on its own observer, registers that observer with
 * DownloadManager, then starts a file download. onPublish maps each message to the builder's
 * listeners and unregisters the observer once the download completes or fails. Both the file path
 * and the download key come from key(), so one version of one package always maps to the same
 * file.
 */
package com.valmelor.realsdk.update;

import android.net.Uri;

import com.valmelor.realsdk.downloader.DownloadManager;
import com.valmelor.realsdk.downloader.DownloadMsg;
import com.valmelor.realsdk.downloader.DownloadObserver;
import com.valmelor.realsdk.downloader.DownloadRequest;
import com.valmelor.realsdk.downloader.FileDownload;

import java.io.File;

/**
 * A finished check. startUpdate fetches the new version through DownloadManager and reports its
 * progress, end or failure to the builder's listeners.
 */
public class UpdateResult implements DownloadRequest {
    private final Updater.Builder builder;
    private final UpdateInfo info;
    private final DownloadObserver observer = new DownloadObserver();

    UpdateResult(Updater.Builder builder, UpdateInfo info) {
        this.builder = builder;
        this.info = info;
    }

    public UpdateInfo getInfo() {
        return info;
    }

    public void startUpdate() {
        observer.addRequest(this);
        DownloadManager.getInstance().getObservers().register(observer);
        // onStart fires before the download is started, so it comes before any progress call.
        if (builder.progressListener != null) builder.progressListener.onStart();
        // The priority is the largest int value, and the builder's autoInstall flag goes with the
        // download.
        DownloadManager.getInstance().start(new FileDownload(key(), downloadURI(), downloadFileURI())
                .setAutoInstall(builder.autoInstall).setPriority(Integer.MAX_VALUE));
    }

    @Override
    public void onPublish(DownloadMsg msg) {
        if (msg.getState() == DownloadMsg.RUNNING && builder.progressListener != null) {
            builder.progressListener.onProgress(msg.getPercent(), msg.getSpeed());
        } else if (msg.getState() == DownloadMsg.COMPLETE || msg.getState() == DownloadMsg.FAILED) {
            DownloadManager.getInstance().getObservers().unregister(observer);
            if (msg.getState() == DownloadMsg.FAILED) {
                if (builder.errorListener != null) builder.errorListener.onError(new UpdateError(UpdateError.DOWNLOAD_FAILED, null));
            } else if (builder.progressListener != null) {
                // Completion reports 1 first, so the listener sees full progress before onFinish.
                builder.progressListener.onProgress(1, msg.getSpeed());
                builder.progressListener.onFinish();
            }
        }
    }

    @Override
    public Uri downloadURI() {
        return Uri.parse(info.callbackUrl);
    }

    @Override
    public Uri downloadFileURI() {
        return Uri.fromFile(new File(DownloadManager.getDownloadDir() + key() + ".apk"));
    }

    @Override
    public String key() {
        // The package name followed by the version code: "com.example.game" and 12 give
        // "com.example.game12", which also names the file "com.example.game12.apk" in the download
        // directory.
        return builder.context.getPackageName() + info.versionCode;
    }
}
