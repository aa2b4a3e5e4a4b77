/*
 * Shows the download and install progress of a pending update for the game and lets the player
 * drive it from one button. onCreated looks up the pending Game and builds the target APK path
 * from the download directory plus key(). onResume registers a DownloadObserver with the
 * DownloadManager and adds this fragment as a request, and onPause undoes both, so progress
 * callbacks only arrive while the fragment is resumed. Each onPublish resolves a numeric state,
 * updates the progress views and hands the state to the button. A click resolves the state again
 * and starts, pauses, cancels, restarts, installs or opens, using key(), downloadURI() and
 * downloadFileURI() to build and address the download.
 */
package com.valmelor.realsdk.ui.account;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseFragment;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.downloader.DownloadDialogHelper;
import com.valmelor.realsdk.downloader.DownloadManager;
import com.valmelor.realsdk.downloader.DownloadMsg;
import com.valmelor.realsdk.downloader.DownloadObserver;
import com.valmelor.realsdk.downloader.DownloadRequest;
import com.valmelor.realsdk.downloader.FileDownload;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;
import com.valmelor.realsdk.update.Updater;
import com.valmelor.realsdk.widget.DownloadTextView;

import java.io.File;

@UILayout(R.layout.fragment_account_update)
public class UpdateFragment extends BaseFragment implements DownloadRequest {

    @UIView(R.id.updateProgressInfo)
    TextView mUpdateProgressInfo;
    @UIView(R.id.tvUpdateInfo)
    TextView mUpdateInfo;
    @UIView(R.id.updateProgress)
    ProgressBar mUpdateProgress;
    @UIView(R.id.startUpdate)
    DownloadTextView mDownloadStateView;


    private DownloadObserver downloadObserver;
    private Game game;
    /**
     * Last message received in onPublish, kept so the click handler can resolve the same state; it
     * stays null until the first publish.
     */
    private DownloadMsg downloadMsg;
    /**
     * Stays null when there is no pending game, and downloadFileURI() then returns null.
     */
    private String filePath;
    private int currentState = 0;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inject = ViewBinder.bind(this);
        downloadObserver = new DownloadObserver();
        // The newer build of this game in the saved update list, downloaded into the download folder.
        game = Updater.pendingUpdate(getActivity());
        // The name is package and version joined with no separator, so package "com.a.game" at
        // version "2.1" gives the download directory followed by "com.a.game2.1.apk".
        if (game != null) filePath = DownloadManager.getDownloadDir() + key() + ".apk";
        mDownloadStateView.reset();
        ((AccountContract.AccountHost) getParentFragment()).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both steps mirror onResume in reverse order: the observer is unregistered from the
        // manager first, then this request is detached from it.
        DownloadManager.getInstance().getObservers().unregister(downloadObserver);
        if (game != null) downloadObserver.removeRequest(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //监听整体state
        DownloadManager.getInstance().getObservers().register(downloadObserver);
        //监听单个item
        if (game != null) downloadObserver.addRequest(this);
    }

    @Override
    public void onPublish(DownloadMsg msg) {
        this.downloadMsg = msg;
        // One decimal in the default locale, so a percent of 0.4567 becomes "45.7"; the same
        // string feeds both labels below.
        String percent = String.format("%.1f", (msg.getPercent() * 100));

        int state = DownloadDialogHelper.resolveStatus(
                downloadMsg, filePath, game.init_package, game.new_version);
        File apkFile = new File(filePath);
        // A finished APK on disk overrides whatever resolveStatus returned, so an existing file
        // always shows 100% and the update info.
        if (apkFile.exists() && apkFile.isFile()) state = 3;

        switch (state) {
            case 0:
                mDownloadStateView.setText("");
                break;
            case 1:
                // The cast truncates, so 0.4567 gives 45.67 and the bar shows 45.
                mUpdateProgress.setProgress((int) (msg.getPercent() * 100));
                mDownloadStateView.setText(percent + "%");
                mUpdateProgressInfo.setText(percent + "%");
                break;
            case 2:
                mDownloadStateView.setText("");
                mUpdateProgress.setProgress((int) (msg.getPercent() * 100));
                mUpdateProgressInfo.setText(percent + "%");
                break;
            case 3:
                mUpdateProgress.setProgress(100);
                mDownloadStateView.setText("");
                mUpdateProgressInfo.setText("100%");
                mUpdateInfo.setVisibility(View.VISIBLE);
                break;
            case 4:
                mUpdateProgress.setProgress(100);
                mDownloadStateView.setText("");
                break;

            case 5:
                mUpdateProgress.setProgress(0);
                mDownloadStateView.setText("");
                break;
            case 6:
                mDownloadStateView.setText("");
                break;
            case 7:
                mDownloadStateView.setText(msg.getPercent() * 100 + "%");
                mUpdateProgressInfo.setText(percent + "%");
                break;
        }
        // The state goes to the button after its text is set, on every branch including values
        // outside 0 to 7.
        mDownloadStateView.setState(state);
    }

    @Override
    public Uri downloadURI() {
        return Uri.parse(game.downurl);
    }

    @Override
    public Uri downloadFileURI() {
        Uri uri = null;
        try {
            // With a null filePath, new File throws NullPointerException, which is caught here, so
            // callers get a null Uri instead.
            uri = Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public String key() {
        // The same package-plus-version string names the APK file and is the key passed to start,
        // pause and cancel.
        return game.init_package + game.new_version;
    }


    @OnClick(R.id.startUpdate)
    void doUpdateClicked() {
        // Unlike onPublish, the file-exists override is not applied here; the state depends only
        // on resolveStatus and the last message.
        int state = DownloadDialogHelper.resolveStatus(
                downloadMsg, filePath, game.init_package, game.new_version);
        switch (state) {
            case 0:
                DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Built only after the user confirms; the request auto-installs and
                        // targets the file from downloadFileURI().
                        FileDownload downloadRequest = new FileDownload(key(), downloadURI(), downloadFileURI())
                                .setApkName(game.apkname).setAutoInstall(true).setPriority(2);
                        DownloadManager.getInstance().start(downloadRequest);
                    }
                });
                break;
            case 1:
            case 7:
                // States 1 and 7 both pause the download under this key without asking for
                // confirmation.
                DownloadManager.getInstance().pause(key());
                break;
            case 2:
                DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // State 2 cancels only after confirmation and starts nothing new.
                        DownloadManager.getInstance().cancel(key());
                    }
                });
                break;
            case 3:
                DownloadDialogHelper.installApk(getActivity(), filePath);
                break;
            case 4:
                DownloadDialogHelper.openApp(getActivity(), game.init_package);
                break;
            case 5:
                DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The old entry under key() is cancelled first, then a new request
                                // with the same key, file and settings is started.
                                DownloadManager.getInstance().cancel(key());
                                FileDownload downloadRequest =
                                        new FileDownload(key(), downloadURI(), downloadFileURI())
                                                .setApkName(game.apkname).setAutoInstall(true)
                                                .setPriority(2);
                                DownloadManager.getInstance().start(downloadRequest);
                            }
                        });
                break;
            case 6:
                DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Same cancel-then-restart sequence as state 5.
                                DownloadManager.getInstance().cancel(key());
                                FileDownload downloadRequest =
                                        new FileDownload(key(), downloadURI(), downloadFileURI())
                                                .setApkName(game.apkname).setAutoInstall(true)
                                                .setPriority(2);
                                DownloadManager.getInstance().start(downloadRequest);
                            }
                        });
                break;
        }
    }

    /**
     * Left empty, so a back press in this fragment triggers nothing.
     */
    @Override
    public void onBackPressed() {

    }
}
