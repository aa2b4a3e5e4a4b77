/*
 * User centre screen. It binds views and creates a UserPresenter that fills in name, mobile,
 * version and a list of games. Each menu button goes either to the presenter or to a plugin page
 * started through ProxyActivity, with the page's class name as an extra. Global SdkFlags carry
 * results back from those pages, and onResume reads and clears them to decide whether to close
 * this screen and whether to re-login. Every game row is a GameViewHolder held by one shared
 * DownloadObserver, which is registered with DownloadManager only between onResume and onPause, so
 * download progress drives each row's button text and state.
 */
package com.valmelor.realsdk.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.DialogBuilder;
import com.valmelor.realsdk.downloader.DownloadDialogHelper;
import com.valmelor.realsdk.downloader.DownloadManager;
import com.valmelor.realsdk.downloader.DownloadMsg;
import com.valmelor.realsdk.downloader.DownloadObserver;
import com.valmelor.realsdk.downloader.DownloadRequest;
import com.valmelor.realsdk.downloader.FileDownload;
import com.squareup.picasso.Picasso;
import com.valmelor.realsdk.picasso.CircleTransform;
import com.valmelor.realsdk.ui.certify.CertifyActivity;
import com.valmelor.realsdk.ui.invitation.EarnGoldActivity;
import com.valmelor.realsdk.ui.invitation.InvitationActivity;
import com.valmelor.realsdk.ui.invitation.WechatActivity;
import com.valmelor.realsdk.ui.message.MessageListActivity;
import com.valmelor.realsdk.ui.order.OrderActivity;
import com.valmelor.realsdk.ui.pwd.PwdActivity;
import com.valmelor.realsdk.ui.user.presenter.UserContract;
import com.valmelor.realsdk.ui.user.presenter.UserPresenter;
import com.valmelor.realsdk.util.DensityUtil;
import com.valmelor.realsdk.widget.DownloadTextView;

import java.io.File;
import java.util.List;

@UILayout(R.layout.act_user)
public class UserActivity extends BaseActivity implements UserContract.UserView {

    @UIView(R.id.tvVersion)
    TextView tvVersion;

    @UIView(R.id.tvAccount)
    TextView tvUserName;

    @UIView(R.id.tvMobile)
    TextView tvMobile;

    @UIView(R.id.userAmount)
    TextView userAmount;

    @UIView(R.id.hideFloaterLayout)
    ViewGroup floaterLayout;

    @UIView(R.id.autoLoginLayout)
    ViewGroup autoLayout;

    @UIView(R.id.listView)
    GridView listView;

    @UIView(R.id.loadLayout)
    View loadLayout;

    @UIView(R.id.reloadLayout)
    View reloadLayout;

    @UIView(R.id.userContainerLayout)
    View userContainerLayout;
    
    @UIView(R.id.changeUserLayout)
    View changeUserLayout;

    @UIView(R.id.mUserAvatar)
    ImageView mUserAvatar;

    @UIView(R.id.mMessageCount)
    TextView mMessageCount;

    ViewBinder viewInjector;
    /**
     * Shared by all row holders. Rows add and remove themselves in bind, and the observer is
     * registered with DownloadManager only while the screen is resumed.
     */
    DownloadObserver downloadObserver;

    private UserPresenter presenter;

    // User Action

    @OnClick(R.id.clientClock1)
    void onClientClock1() {
        presenter.openClient(getActivity());
    }

    @OnClick(R.id.clientClock)
    void onClientClock() {
        presenter.openClient(getActivity());
    }

    // 私有方法
    private void startPluginActivity(final String definedPluginClazz) {
        // The plugin class name and the current screen orientation are passed to ProxyActivity as
        // extras. Any exception from startActivity is printed and swallowed.
        Intent intent = new Intent(getActivity(), ProxyActivity.class);
        intent.putExtra("sdk_plugin_class", definedPluginClazz);
        intent.putExtra("sdk_screen_orientation", DensityUtil.getScreenOrientation(getActivity()));
        try {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 私有方法
    private void startMobilePluginActivity(final String definedPluginClazz) {
        Intent intent = new Intent(getActivity(), ProxyActivity.class);
        intent.putExtra("sdk_plugin_class", definedPluginClazz);
        intent.putExtra("sdk_screen_orientation", DensityUtil.getScreenOrientation(getActivity()));
        // Identical to startPluginActivity except for this extra boolean.
        intent.putExtra("showMobilePage", true);
        try {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 切换账号
    @OnClick(R.id.changeUser)
    void onExitUserClick() {
        final DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setMessage("是否退出本账号?").setNegativeButton("取消").setNegativeListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).setPositiveButton("退出").setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                // The flag is set and the screen finished before logout is called.
                SdkFlags.logoutRequested = true;
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                GameSdkDelegate.defaultSDK().logout();
            }
        }).show();
    }

    @OnClick(R.id.autoLoginLayout)
    void onAutoLoginClick(View v) {
        // Flips the CheckBox that must be the first child of the clicked layout. closeAutoLogin
        // reads that same checkbox.
        CheckBox checkBox = (CheckBox) ((ViewGroup) v).getChildAt(0);
        checkBox.setChecked(!checkBox.isChecked());
    }

    @OnClick(R.id.hideFloaterLayout)
    void onHideFloaterClick(View v) {
        // Same toggle for the floater row. needHideFloater reads this checkbox.
        CheckBox checkBox = (CheckBox) ((ViewGroup) v).getChildAt(0);
        checkBox.setChecked(!checkBox.isChecked());
    }

    @OnClick(R.id.openPwd1)
    void openPwdClick1() {
        // The menu container is hidden before the plugin page opens. onResume shows it again
        // unless the market-channel layout is in use.
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(PwdActivity.class.getName());
    }

    @OnClick(R.id.openPwd)
    void openPwdClick() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(PwdActivity.class.getName());
    }

    @OnClick(R.id.openOrder1)
    void openOrderClick1() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(OrderActivity.class.getName());
    }

    @OnClick(R.id.openOrder)
    void openOrderClick() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(OrderActivity.class.getName());
    }

    @OnClick(R.id.userContainerLayout)
    void onFrameLayoutClicked() {
    }

    @OnClick(R.id.backToGame1)
    void onBackToGame1Click() {
        finish();
    }

    @OnClick(R.id.openStrategy)
    void openStrategy() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(MessageListActivity.class.getName());
    }

    @OnClick(R.id.backToGame)
    void onBackToGameClick() {
        finish();
    }

    @OnClick(R.id.freeGold)
    void onFreeGoldClicked() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(WechatActivity.class.getName());
    }

    @OnClick(R.id.finishUser1)
    void onBackClick1() {
        finish();
    }

    @OnClick(R.id.backUser)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.finishUser)
    void onFinishClicked() {
        // In debug mode this button does nothing. Otherwise it clears finishPending and closes
        // with no animation.
        if (!SdkFlags.debugMode) {
            SdkFlags.finishPending = false;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @OnClick(R.id.certifyUser)
    void onCertifyClicked() {
        // Opens certification only while userCertify() returns false.
        if (!GameSdkDelegate.defaultSDK().userCertify()) {
            this.userContainerLayout.setVisibility(View.GONE);
            startPluginActivity(CertifyActivity.class.getName());
        }
    }

    // 邀请有奖
    @OnClick(R.id.invitation)
    void onShareValmeLorClick() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(InvitationActivity.class.getName());
    }

    @OnClick(R.id.openPwdMobile)
    void openPwdMobileClick() {
        // Opens the mobile-binding page only while isBindMobile() returns false.
        if (!GameSdkDelegate.defaultSDK().isBindMobile()) {
            userContainerLayout.setVisibility(View.GONE);
            startMobilePluginActivity(PwdActivity.class.getName());
        }
    }

    @OnClick(R.id.userGift) //礼包
    void onGiftClick() {
        presenter.openGift(getActivity());
    }

    // 赚金币
    @OnClick(R.id.earngold)
    void onEarnGoldClicked() {
        userContainerLayout.setVisibility(View.GONE);
        startPluginActivity(EarnGoldActivity.class.getName());
    }

    // 点击版本号十次以上后开启调试模式
    @OnClick({R.id.tvVersion})
    void onShowVersion() {
        // The check runs before the increment, so the eleventh click is the first to find
        // clickCount at 10. From then on every click sets debugMode again and shows the toast.
        if (clickCount >= 10) {
            SdkFlags.debugMode = true;
            Toast.makeText(getActivity(), "485", Toast.LENGTH_SHORT).show();
        }
        clickCount++;
    }

    private int clickCount = 0;
    /**
     * Kept so onDestroy can remove the same instance it added.
     */
    private GameSdkDelegate.MessageCountListener messageCountListener;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Binding comes first because every later step writes into bound fields.
        viewInjector = ViewBinder.bind(this);
        presenter = new UserPresenter<>();
        presenter.attachView(this);
        presenter.loadData();
        // Shows the SDK's amount at once. onFillListData may replace it with the first game's
        // amount.
        userAmount.setText(GameSdkDelegate.defaultSDK().getAmount() + "平台币");
        // Created before any list rows are bound, since every holder registers with it.
        downloadObserver = new DownloadObserver();

        if (GameSdkDelegate.defaultSDK().game().isEnableUserChange()) {
            changeUserLayout.setVisibility(View.VISIBLE);
        }

        // Market channel swaps in the alternate container and hides the standard one. onResume
        // repeats this.
        if(GameSdkDelegate.defaultSDK().isMarketChannel()){
            findViewById(R.id.userContainerLayout1).setVisibility(View.VISIBLE);
            findViewById(R.id.userContainerLayout).setVisibility(View.GONE);
        }

        // 用户头像
        try {
            // Any exception while building the avatar request is printed and the avatar is left as
            // is.
            Picasso.with(getActivity()).load(GameSdkDelegate.defaultSDK().phote()).config(Bitmap.Config.ARGB_4444).resize(DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F)).transform(new CircleTransform()).centerCrop().into(mUserAvatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 消息
        int count = GameSdkDelegate.defaultSDK().getMessageCount();
        if (count > 0) {
            this.mMessageCount.setVisibility(View.VISIBLE);
            // Counts above 9 show "9+": 12 gives "9+" and 3 gives "3". Zero or negative hides the
            // badge, and the listener below applies the same rule.
            this.mMessageCount.setText(count > 9 ? "9+" : "" + count);
        } else {
            this.mMessageCount.setVisibility(View.GONE);
        }
        GameSdkDelegate.defaultSDK().addMessageCountListener(messageCountListener = new GameSdkDelegate.MessageCountListener() {

            @Override
            public void onMessageCountChanged(int newCount) {
                if (newCount > 0) {
                    UserActivity.this.mMessageCount.setVisibility(View.VISIBLE);
                    UserActivity.this.mMessageCount.setText(newCount > 9 ? "9+" : "" + newCount);
                } else {
                    UserActivity.this.mMessageCount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setUserName(String username) {
        tvUserName.setText(username);
    }

    @Override
    public void setUserMobile(String phone, int color) {
        tvMobile.setText(phone);
        tvMobile.setTextColor(color);
    }

    @Override
    public void setTextVersion(String gameName) {
        tvVersion.setText(gameName);
    }

    @Override
    public boolean needHideFloater() {
        // The floater checkbox must be the first child of floaterLayout.
        CheckBox checkBox = (CheckBox) floaterLayout.getChildAt(0);
        return checkBox.isChecked();
    }

    @Override
    public void hideFloaterLayout() {
        floaterLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean closeAutoLogin() {
        CheckBox checkBox = (CheckBox) autoLayout.getChildAt(0);
        // Inverted: returns true when the auto-login box is unchecked.
        return !checkBox.isChecked();
    }

    @Override
    public void setCanAutoLogin(boolean canAutoLogin) {
        // This can only check the box, never uncheck it. A false argument leaves the current
        // state.
        if (canAutoLogin) {
            CheckBox checkBox = (CheckBox) autoLayout.getChildAt(0);
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onLoadListError() {
        reloadLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.reload)
    void onReload() {
        reloadLayout.setVisibility(View.GONE);
        // The reload layout is hidden before the data is requested again.
        presenter.loadData();
    }

    @Override
    public void onFillListData(final List games) {
        // The loading layout is hidden whatever the list contains.
        loadLayout.setVisibility(View.GONE);

        try {
            // 显示平台币即可用余额
            Game game = (Game) games.get(0);
            if (!TextUtils.isEmpty(game.amount)) {
                userAmount.setText((game).amount + "平台币");
                Log.e("TAG", "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                int size = 0;
                try {
                    // A null list makes size() throw. That is caught and the count becomes 0.
                    size = games.size();
                } catch (Exception e) {
                }
                return size;
            }

            @Override
            public Object getItem(int position) {
                // Always null; getView reads the list directly instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GameViewHolder holder;
                // New row views get a holder stored as the tag. Recycled views reuse theirs, and
                // bind moves the holder's download registration to the new game.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(getItemLayout(), null);
                    holder = new GameViewHolder((ViewGroup) convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GameViewHolder) convertView.getTag();
                }
                holder.bind((Game) games.get(position));
                return convertView;
            }

            private int getItemLayout() {
                // Four columns selects the grid item layout and any other count the list layout.
                // GameViewHolder uses the same test to pick the button style.
                return listView.getNumColumns() == 4 ? R.layout.adapter_grid_view : R.layout.adapter_list_view;
            }
        });
    }

    private static String toFileName(String name) {
        // Replaces the path separator, so "a/b" becomes "a_b" and cannot add a directory level.
        // Null stays null, and string concatenation then writes the text "null" into the file
        // path.
        return name == null ? null : name.replace(File.separatorChar, '_');
    }

    /**
     * Row holder that is also a DownloadRequest keyed by package name, so progress for that
     * package reaches onPublish.
     */
    private class GameViewHolder implements DownloadRequest {
        private ImageView iconView;
        private TextView nameView;
        private TextView downloadCountView;
        private TextView infoView;
        private DownloadTextView actionButton;

        /**
         * Null until the observer publishes for this row. resolveStatus receives it either way.
         */
        private DownloadMsg lastMsg = null;

        private String filePath;
        private String packageName;
        private String downloadUrl;
        private int versionCode = 0;
        private String instruction = "";

        public GameViewHolder(ViewGroup parentView) {
            this.iconView = parentView.findViewById(R.id.imageView);
            this.nameView = parentView.findViewById(R.id.tvGameName);
            this.downloadCountView = parentView.findViewById(R.id.tvDownloadCount);
            this.infoView = parentView.findViewById(R.id.tvGameInfo);
            this.actionButton = parentView.findViewById(R.id.btnDownload);
            this.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performAction();
                }
            });

            if (listView.getNumColumns() != 4) {
                this.actionButton.applyListStyle();
            }
        }

        void performAction() {
            // The same status value drives onPublish's button text. 1 and 7 pause, 2 asks and then
            // resumes, 3 installs the file, and 4 opens the app by package. 5 and 6 ask, then
            // cancel and restart, and 0 asks and then starts a fresh download.
            int status = DownloadDialogHelper.resolveStatus(lastMsg, filePath, this.key(), this.versionCode);
            switch (status) {
                case 1:
                    DownloadManager.getInstance().pause(this.key()); // 下载中，允许暂停
                    break;
                case 2:
                    DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            DownloadManager.getInstance().resume(GameViewHolder.this.key());
                        }
                    });
                    break;
                case 3:
                    DownloadDialogHelper.installApk(getActivity(), filePath);
                    break;
                case 4:
                    DownloadDialogHelper.openApp(getActivity(), this.key());
                    break;
                case 5:
                    DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            // The existing task under this key is cancelled before a new request
                            // with the same key is started.
                            DownloadManager.getInstance().cancel(GameViewHolder.this.key());
                            FileDownload request = new FileDownload(GameViewHolder.this.key(), GameViewHolder.this.downloadURI(), GameViewHolder.this.downloadFileURI()).setTitle(GameViewHolder.this.nameView.getText()).setShowNotification(true).setPriority(2);
                            DownloadManager.getInstance().start(request);
                        }
                    });
                    break;
                case 6:
                    DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            DownloadManager.getInstance().cancel(GameViewHolder.this.key());
                            FileDownload request = new FileDownload(GameViewHolder.this.key(), GameViewHolder.this.downloadURI(), GameViewHolder.this.downloadFileURI()).setTitle(GameViewHolder.this.nameView.getText()).setShowNotification(true).setPriority(2);
                            DownloadManager.getInstance().start(request);
                        }
                    });
                    break;
                case 0:
                    DownloadDialogHelper.showConfirmDialog(getActivity(), new DownloadDialogHelper.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            FileDownload request = new FileDownload(GameViewHolder.this.key(), GameViewHolder.this.downloadURI(), GameViewHolder.this.downloadFileURI()).setTitle(GameViewHolder.this.nameView.getText()).setShowNotification(true).setPriority(2);
                            DownloadManager.getInstance().start(request);
                        }
                    });
                    break;
                case 7:
                    // Case 7 falls through into default, which only breaks.
                    DownloadManager.getInstance().pause(this.key()); // 允许暂停
                default:
                    break;
            }
        }

        void bind(Game game) {
            // The holder is removed before its key and path change and re-added at the end. The
            // observer therefore never holds it while it points half at the old game and half at
            // the new one.
            downloadObserver.removeRequest(this);
            this.instruction = game.instru;
            this.packageName = game.init_package;
            // The file path is the download directory plus the sanitised game name plus ".apk",
            // for example "Foo" gives "Foo.apk" in that directory.
            this.filePath = DownloadManager.getDownloadDir() + toFileName(game.game) + ".apk";
            this.downloadUrl = game.downurl;
            // version must be an integer string. Otherwise parseInt throws NumberFormatException,
            // which is not caught here.
            this.versionCode = Integer.parseInt(game.version);

            Picasso.with(getActivity()).load(game.pic).config(Bitmap.Config.RGB_565).resize(DensityUtil.dpToPx(50.0F), DensityUtil.dpToPx(50.0F)).into(iconView);
            nameView.setText(game.game);

            // findViewById returns null when the inflated item layout lacks the view, so these two
            // views are optional.
            if (downloadCountView != null) {
                String desc = game.download_count + "人下载  " + game.size + "M";
                downloadCountView.setText(desc);
            }

            if (infoView != null) {
                infoView.setText(game.instru);
            }
            downloadObserver.addRequest(this);
        }

        @Override
        public Uri downloadFileURI() {
            Uri fileURI = null;
            try {
                // Returns null if building the Uri throws.
                fileURI = Uri.fromFile(new File(this.filePath));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return fileURI;
        }

        @Override
        public Uri downloadURI() {
            return Uri.parse(this.downloadUrl);
        }

        @Override
        public String key() {
            // The package name is both the download key and the package that openApp launches.
            return this.packageName;
        }

        @Override
        public void onPublish(DownloadMsg msg) {
            // The message is stored first so a later tap in performAction resolves against the
            // same state.
            lastMsg = msg;
            int status = DownloadDialogHelper.resolveStatus(lastMsg, this.filePath, this.key(), this.versionCode);
            switch (status) {
                case 0:
                    actionButton.setText("下载");
                    break;
                case 1:
                    if (infoView != null) {
                        String info = DownloadDialogHelper.formatSpeed(msg.getSpeed()) + "   " + DownloadDialogHelper.formatSize(msg.getCurrent()) + "/" + DownloadDialogHelper.formatSize(msg.getTotal());
                        infoView.setText(info);
                    }
                    // "%4.1f" on a percent of 0.5 gives "50.0", so the button shows "50.0%".
                    String percent = String.format("%4.1f", msg.getPercent() * 100f);
                    actionButton.setText(percent + "%");
                    break;
                case 2:
                    actionButton.setText("继续");
                    if (infoView != null) {
                        String info1 = "已暂停   " + DownloadDialogHelper.formatSize(msg.getCurrent()) + "/" + DownloadDialogHelper.formatSize(msg.getTotal());
                        infoView.setText(info1);
                    }
                    break;
                case 3:
                    actionButton.setText("安装");
                    if (infoView != null) {
                        infoView.setText(instruction);
                    }
                    break;
                case 4:
                    actionButton.setText("打开");
                    if (infoView != null) {
                        infoView.setText(instruction);
                    }
                    break;
                case 5:
                    actionButton.setText("更新");
                    if (infoView != null) {
                        infoView.setText(instruction);
                    }
                    break;
                case 7:
                    // Unlike case 1, the float is concatenated without formatting.
                    actionButton.setText((msg.getPercent() * 100f) + "%");
                    break;
                case 6:
                    actionButton.setText("重试");
                    if (infoView != null) {
                        infoView.setText(instruction);
                    }
                    break;
            }

            // setState receives the status even when no text case above matched it.
            actionButton.setState(status);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered while paused, so rows get no updates while the screen is not in front.
        DownloadManager.getInstance().getObservers().unregister(downloadObserver);
    }

    @Override
    public void onResume() {
        super.onResume();


        if (GameSdkDelegate.defaultSDK().userCertify()) {
            ViewGroup avatar = (ViewGroup) mUserAvatar.getParent();
            // Once certified, the second child of the avatar's parent is hidden.
            avatar.getChildAt(1).setVisibility(View.GONE);
        }

        // Any of these flags, set outside this method, closes the screen. All five are cleared
        // together so a later resume does not close it again.
        if (SdkFlags.finishPending || SdkFlags.backToGame || SdkFlags.exitRequested || SdkFlags.userFinished || SdkFlags.pwdPageClosed) {
            SdkFlags.finishPending = SdkFlags.backToGame = SdkFlags.exitRequested = SdkFlags.userFinished = SdkFlags.pwdPageClosed = false;
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);

            // reLoginPending or pwdChanged also triggers reLogin after finishing. These two flags
            // are cleared only on this path.
            if (SdkFlags.reLoginPending || SdkFlags.pwdChanged) {
                SdkFlags.reLoginPending = SdkFlags.pwdChanged = false;
                GameSdkDelegate.defaultSDK().reLogin();
            }

        } else {
            if (GameSdkDelegate.defaultSDK().isMarketChannel()) {
                findViewById(R.id.userContainerLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.userContainerLayout).setVisibility(View.GONE);
            } else {

                if (userContainerLayout.getVisibility() != View.VISIBLE) {
                    userContainerLayout.setVisibility(View.VISIBLE);
                }
            }
            // Registration and refresh happen only when the screen stays open, bringing every row
            // up to date on resume.
            DownloadManager.getInstance().getObservers().register(downloadObserver);
            downloadObserver.refresh();

            if (presenter != null) {
                presenter.resume();
            }
        }
    }

    public void onBackToGame() {
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreated before the presenter is detached.
        GameSdkDelegate.defaultSDK().removeMessageCountListener(messageCountListener);
        presenter.detachView();
        super.onDestroy();
    }
}
