/*
 * Implements the ISdk entry points as one process-wide object that the last constructor call
 * registers for defaultSDK(). init must run first: it stores the host Activity, fills missing game
 * parameters from manifest meta-data, creates the SQLite helper and starts an update fetch. Later
 * calls such as login, pay and the user-center screens launch ProxyActivity through that stored
 * Activity, passing a plugin class name and the current screen orientation. The account flow sets
 * session state (uuidReal, usid, unid) through the setters, and each new usid restarts a timed
 * heartbeat that posts play-time reports.
 */
package com.valmelor.realsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.valmelor.gamesdk.core.ISdk;
import com.valmelor.gamesdk.dialog.MaterialDialog;
import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.gamesdk.keep.OrderInfo;
import com.valmelor.gamesdk.keep.PaymentInfo;
import com.valmelor.gamesdk.keep.XKCallback;
import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.gamesdk.keep.XKOrientation;
import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.gamesdk.util.DownloadUtil;
import com.valmelor.gamesdk.util.PackageUtil;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.api.service.AccountServiceCall;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Login;
import com.valmelor.realsdk.bean.Update;
import com.valmelor.realsdk.bridge.CallbackHolder;
import com.valmelor.realsdk.channel.Channel;
import com.valmelor.realsdk.db.SqliteHelper;
import com.valmelor.realsdk.dialog.ConfirmDialog;
import com.valmelor.realsdk.downloader.DownloadManager;
import com.valmelor.realsdk.floater.FloatButton;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.pay.PayActivity;
import com.valmelor.realsdk.ui.tab.TabActivity;
import com.valmelor.realsdk.ui.user.UserActivity;
import com.valmelor.realsdk.util.DensityUtil;
import com.valmelor.realsdk.util.MapUtils;
import com.valmelor.realsdk.util.Reporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GameSdkDelegate implements ISdk {

    /**
     * isLoggedIn() needs both uuidReal and usid to be non-empty. getUuid() returns unid in place
     * of uuidReal when the app id is in whitelistAppIds.
     */
    private String uuidReal = "";
    private String usid = "";
    private String unid = "";
    /**
     * Keyed by Activity, so each screen holds at most one FloatButton. Entries are removed only by
     * destoryFloatButton or destoryAllFloatButton.
     */
    private Map<Activity, FloatButton> floatButtons = new HashMap<>();
    private GameParamInfo gameParam;
    private String sdkVersion;
    private XKLogLevel logLevel;
    private Activity activity;
    private boolean debug, rebateChannel, vip, birth, userCertified;
    private ConfirmDialog confirmDialog;
    private float amount;
    private String nickName = "";
    private String mobile;
    private boolean gift = true;
    /**
     * Every constructor call sets this, so defaultSDK() returns the most recently built delegate,
     * or null before any is built.
     */
    private static GameSdkDelegate instance = null;
    /**
     * initAppIds() fills this during init. Each init call appends the same ids again, which does
     * not change isWhitelisted(), since it only checks membership.
     */
    private List<String> whitelistAppIds = new ArrayList<>();
    private Login user;
    private boolean marketChannel = false;
    private String photo = "";

    public String phote() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setMarketChannel(boolean marketChannel) {
        this.marketChannel = marketChannel;
    }

    private SqliteHelper sqlite;
    /**
     * Once destoryAllFloatButton sets this, no shown code clears it, so later create, show and
     * hide calls do nothing for the rest of the object's life.
     */
    private boolean allFloatHidden = false;
    private MaterialDialog exitDialog;

    private String getChannelId(Activity activity) {
        // Channel.channel receives "0001" along with the Activity. The result is logged under the
        // "http" tag before it is returned.
        String channel_id = Channel.channel(activity, "0001");
        Log.e("http", channel_id);
        return channel_id;
    }

    private int messageCount = 0;

    /**
     * readMetaData is called with preferLabel true, so the app label wins whenever it is
     * non-empty. The VALMELOR_NAME meta-data entry is read only when the label is empty.
     */
    private String getGameName(Context context) {
        return readMetaData(context, "VALMELOR_NAME", false, true);
    }

    /**
     * Looks up the application's own ApplicationInfo with meta-data and returns the entry as a
     * string. String, Integer and Long entries are converted. Any other type, a missing key, a
     * null context or key, or an unknown package yields an empty string. The third parameter is
     * not read.
     */
    private String readMetaData(Context context, String key, boolean z, boolean preferLabel) {
        String label = "";
        if (context == null || key == null) {
            return label;
        }
        try {
            Bundle bundle;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returning here skips the meta-data bundle entirely, so with preferLabel true the key
            // matters only when the label is empty.
            if (preferLabel) {
                label = (String) context.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo);
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
            }
            if (applicationInfo != null) {
                bundle = applicationInfo.metaData;
            } else {
                bundle = null;
            }
            if (bundle != null) {
                Object obj = bundle.get(key);
                if (obj instanceof String) {
                    return (String) obj;
                }
                if (obj instanceof Integer) {
                    return Integer.toString(((Integer) obj).intValue());
                }
                if (obj instanceof Long) {
                    return Long.toString(((Long) obj).longValue());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return "";
    }

    public boolean userCertify() {
        return userCertified;
    }

    public void setUserCertify(boolean cert) {
        this.userCertified = cert;
    }

    /**
     * Market-channel builds show the simpler MaterialDialog. All other builds show ConfirmDialog,
     * whose extra button opens or downloads a package chosen by rebateChannel.
     */
    private void handleExit(Activity activity, XKCallback<String> callback) {
        if (this.isMarketChannel()) {
            this.showExitDialog(activity, callback);
            return;
        }
        // The install state is checked once per call. The neutral button below uses this captured
        // value, so it does not see an install that happens while the dialog is open.
        boolean installed = PackageUtil.packageInstalled(activity, this.rebateChannel ? "com.kuaiyou.rebate" : "com.kuaiyou.assistant");
        { // built anew on each call, with this call's callback and install state
            this.confirmDialog = new ConfirmDialog(activity);
            this.confirmDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onResult(4113, "");
                }
            }).setNegativeListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onResult(4112, "");
                }
            }).setNeutralListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The neutral button first reports 4113 to the game. It then opens the
                    // installed package or starts a download, using the same rebateChannel choice
                    // for both.
                    callback.onResult(4113, "");
                    if (installed) {
                        PackageUtil.openPackageByName(activity, GameSdkDelegate.this.rebateChannel ? "com.kuaiyou.rebate" : "com.kuaiyou.assistant");
                    } else {
                        DownloadUtil.downloadFile(activity, GameSdkDelegate.this.rebateChannel ? "https://url.nimbus.example/0/" : "https://url.nimbus.example/1/");
                    }
                }
            });
        }
        // The dialog receives the install state and the negation of rebateChannel. ConfirmDialog's
        // own code decides how these affect what it shows.
        this.confirmDialog.show(installed, !this.rebateChannel);
    }

    /**
     * Waits 4000 ms on the main looper, then asks the stored Activity's UI thread to remove the
     * init view and reports 4096. The removal is only queued, so the callback may fire before the
     * view is gone. A failed removal is printed and does not stop the callback.
     */
    private void finishInitLater(Context context, final View windowView, final XKCallback callback) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Removes the init view after 4 seconds and reports success
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    // Reads the activity field, not the context argument, so init must assign
                    // this.activity before calling here, as it does.
                    GameSdkDelegate.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                windowManager.removeView(windowView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) callback.onResult(4096, "NimbusSDK初始化成功!");
            }
        }, 4000);
    }

    /**
     * A one-shot post that serves as the single retry from submit(). Both the success and the
     * error result are dropped, so no further retry follows.
     */
    private void postForm(final String url, final Map<String, String> map) {
        AccountServiceCall service = ApiFactory.create(AccountService.class).build();
        service.post(url, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bean>() {
            public void call(Bean bean) {
            }
        }, new Action1<Throwable>() {
            public void call(Throwable th) {
            }
        });
    }

    /**
     * VALMELOR_ID is read without label preference, so a missing key gives an empty app id.
     */
    private String getAppId(Context context) {
        return readMetaData(context, "VALMELOR_ID", true, false);
    }

    /**
     * Every call replaces exitDialog, and the listeners dismiss through the field, so they always
     * act on the newest dialog. Cancelling and the negative button both report 4113. The positive
     * button dismisses first, then reports 4112.
     */
    private void showExitDialog(Activity activity, final XKCallback<String> callback) {

        { // built anew on each call, with this call's callback

            this.exitDialog = new MaterialDialog(activity).setTitle("温馨提示").setContent("是否退出游戏?").setNegative("取消").setNegativeListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onResult(4113, "");
                    GameSdkDelegate.this.exitDialog.dismiss();
                }
            }).setPositive("退出").setPositiveListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    GameSdkDelegate.this.exitDialog.dismiss();
                    callback.onResult(4112, "");
                }
            }).setCanceledListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    callback.onResult(4113, "");
                    GameSdkDelegate.this.exitDialog.dismiss();
                }
            });
        }
        this.exitDialog.show();
    }

    /**
     * Both identifiers are required, so a session with uuidReal set but usid still empty counts as
     * logged out.
     */
    private boolean isLoggedIn() {
        return (TextUtils.isEmpty(this.uuidReal) || TextUtils.isEmpty(this.usid)) ? false : true;
    }

    private String getAppKey(Context context) {
        return readMetaData(context, "VALMELOR_KEY", false, false);
    }

    /**
     * Duplicates are ignored, so a listener registered twice is notified once per change.
     */
    public void addMessageCountListener(MessageCountListener messageCountListener) {
        if (!this.messageCountListeners.contains(messageCountListener)) {
            this.messageCountListeners.add(messageCountListener);
        }
    }

    public void removeMessageCountListener(MessageCountListener messageCountListener) {
        this.messageCountListeners.remove(messageCountListener);
    }

    public boolean haveGift() {
        return this.gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    /**
     * Does nothing once all buttons have been destroyed. An Activity that already has a button
     * keeps its existing one.
     */
    public void createFloatButton(Activity activity) {
        if (!this.allFloatHidden && !this.floatButtons.containsKey(activity)) {
            this.floatButtons.put(activity, new FloatButton(activity));
        }
    }

    /**
     * Sets allFloatHidden before tearing the buttons down, which blocks any later
     * createFloatButton on this delegate.
     */
    public void destoryAllFloatButton() {
        this.allFloatHidden = true;
        for (Activity next : this.floatButtons.keySet()) {
            this.floatButtons.get(next).destroy();
        }
        this.floatButtons.clear();
    }

    public void destoryFloatButton(Activity activity) {
        if (this.floatButtons.containsKey(activity)) {
            this.floatButtons.get(activity).destroy();
            this.floatButtons.remove(activity);
        }
    }

    /**
     * The callback is not used. The user screen opens at index 2, whereas enterUserCenter opens
     * index 0 and openWeb passes its own index.
     */
    public void enterConnectClient(XKCallback<String> callback) {
        Intent intent = new Intent(this.activity, ProxyActivity.class);
        intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
        intent.putExtra("sdk_plugin_class", UserActivity.class.getName());
        intent.putExtra("user_index", 2);
        this.activity.startActivity(intent);
    }

    public void enterUserCenter(XKCallback<String> callback) {
        Intent intent = new Intent(this.activity, ProxyActivity.class);
        intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
        intent.putExtra("sdk_plugin_class", UserActivity.class.getName());
        intent.putExtra("user_index", 0);
        this.activity.startActivity(intent);
    }

    public void exitSDK(Activity activity, XKCallback<String> callback) {
        handleExit(activity, callback);
    }

    public GameParamInfo game() {
        return this.gameParam;
    }

    public float getAmount() {
        return this.amount;
    }

    /**
     * Depends on init having stored the Activity; before that the field is null.
     */
    public Context getApplication() {
        return this.activity.getApplication();
    }

    public boolean getBirth() {
        return this.birth;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickName() {
        return this.nickName;
    }


    public boolean getRebateChannel() {
        return this.rebateChannel;
    }

    public SqliteHelper getSqlite() {
        return this.sqlite;
    }

    public String getUnid() {
        return this.unid;
    }

    public Login getUser() {
        return this.user;
    }

    public String getUsid() {
        return this.usid;
    }

    /**
     * The whitelist check uses the app id in defaultSDK()'s game parameters. For whitelisted ids,
     * the value from setUnid is returned instead of the real id.
     */
    public String getUuid() {
        return isWhitelisted() ? this.unid : this.uuidReal;
    }

    public String getUuidReal() {
        return this.uuidReal;
    }

    /**
     * Always uses uuidReal rather than getUuid(), so whitelisted apps still get the real id here.
     * Example: uuidReal "42" and usid "s1" give
     * {"result":0,"error":"ok","data":{"uid":"42","sid":"s1"}}.
     */
    public String getWebUser() {
        return String.format("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"%s\",\"sid\":\"%s\"}}", new Object[]{getUuidReal(), getUsid()});
    }


    /**
     * Unlike the per-Activity hide, this also clears CallbackHolder.current.
     */
    public void hideAllFloatButton() {
        if (!this.allFloatHidden) {
            for (Activity next : this.floatButtons.keySet()) {
                this.floatButtons.get(next).hide();
            }
            CallbackHolder.current = null;
        }
    }

    public void hideFloatButton(Activity activity) {
        if (!this.allFloatHidden && this.floatButtons.containsKey(activity)) {
            this.floatButtons.get(activity).hide();
        }
    }

    private void initAppIds() {
        this.whitelistAppIds.add("218");
        this.whitelistAppIds.add("220");
        this.whitelistAppIds.add("309");
        this.whitelistAppIds.add("248");
        this.whitelistAppIds.add("295");
        this.whitelistAppIds.add("224");
        this.whitelistAppIds.add("226");
        this.whitelistAppIds.add("282");
        this.whitelistAppIds.add("225");
    }

    /**
     * Order matters here. The Activity is stored before finishInitLater, which reads it. The game
     * parameters are resolved before fetchUpdate and any later heartbeat, which read the app id.
     * When view is null, the callback runs synchronously before sqlite is assigned below, so
     * getSqlite() inside that callback still returns the previous value.
     */
    public void init(Activity activity, View view, XKLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo, String sdkVersion, XKCallback<String> callback) {
        DownloadManager.init(activity.getApplicationContext(), true, 1);
        initAppIds();
        this.gameParam = gameParamInfo;
        this.logLevel = logLevel;
        this.activity = activity;
        this.debug = debug;
        this.sdkVersion = sdkVersion;
        // Without caller parameters, every field comes from the manifest, the channel lookup and
        // the current orientation. Any orientation other than portrait maps to LANDSCAPE.
        if (gameParamInfo == null) {
            this.gameParam = new GameParamInfo();
            this.gameParam.setAppId(getAppId(activity));
            this.gameParam.setAppKey(getAppKey(activity));
            this.gameParam.setGameName(getGameName(activity));
            this.gameParam.setChannelId(getChannelId(activity));
            this.gameParam.setOrientation(DensityUtil.screenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? XKOrientation.PORTRAIT : XKOrientation.LANDSCAPE);

        } else {
            // With caller parameters, only empty fields are filled, and orientation is left as the
            // caller set it.
            if (TextUtils.isEmpty(gameParamInfo.getAppId())) {
                this.gameParam.setAppId(getAppId(activity));
            }
            if (TextUtils.isEmpty(gameParamInfo.getAppKey())) {
                this.gameParam.setAppKey(getAppKey(activity));
            }
            if (TextUtils.isEmpty(gameParamInfo.getChannelId())) {
                this.gameParam.setChannelId(getChannelId(activity));
            }
            if (TextUtils.isEmpty(gameParamInfo.getGameName())) {
                this.gameParam.setGameName(getGameName(activity));
            }
        }

        if (view != null) {
            finishInitLater(activity, view, callback);
        } else if (callback != null) {
            callback.onResult(4096, "SDK更新成功!");
        }
        // The PrefsCache instance is not kept, so any effect comes from its constructor.
        new PrefsCache(activity);
        this.sqlite = new SqliteHelper(activity.getApplicationContext());
        Log.e("Nimbus", sqlite == null ? "null" : sqlite.toString());
        Log.e("Nimbus", gameParam == null ? "null" : gameParam.toString());
        Reporter.report(activity, 485);
        fetchUpdate();
    }


    /**
     * Counts as bound only when the stored number is exactly 11 characters. Null, empty or any
     * other length returns false.
     */
    public boolean isBindMobile() {
        return !TextUtils.isEmpty(getMobile()) && getMobile().length() == 11;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isHideAllFloaterButtonThisTime() {
        return this.allFloatHidden;
    }

    public boolean isMarketChannel() {
        return this.marketChannel;
    }

    public boolean isVip() {
        return this.vip;
    }

    /**
     * An existing session gets 4134 and leaves CallbackHolder.loginCallback untouched. Otherwise
     * the callback is stored there for AccountActivity, which opens through ProxyActivity with no
     * transition animation.
     */
    public void login(XKCallback<String> callback) {
        if (isLoggedIn()) {
            callback.onResult(4134, "用户已经登录");
            return;
        }
        CallbackHolder.loginCallback = callback;
        Intent intent = new Intent(this.activity, ProxyActivity.class);
        intent.putExtra("sdk_plugin_class", AccountActivity.class.getName());
        intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
        try {
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when uuidReal is set, so a second logout does nothing. The fields are cleared
     * before CallbackHolder.notifyLogout, so listeners already see a logged-out state. The
     * trailing setUsid("") also runs startHeartbeat, which cancels the timer and, with uuidReal
     * empty, sends no request.
     */
    public void logout() {
        if (!TextUtils.isEmpty(this.uuidReal)) {
            this.uuidReal = "";
            this.unid = "";
            this.usid = "";
            hideAllFloatButton();
            CallbackHolder.notifyLogout(4132, "退出登录成功!");
            setUuid("");
            setUnid("");
            setUsid("");
        }
    }

    public void needUpdate(boolean z, XKCallback<String> callback) {
    }

    public void openWeb(int index) {
        Intent intent = new Intent(this.activity, ProxyActivity.class);
        intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
        intent.putExtra("sdk_plugin_class", UserActivity.class.getName());
        intent.putExtra("user_index", index);
        this.activity.startActivity(intent);
    }

    /**
     * The callback is stored before validation, so even a rejected call replaces the stored pay
     * callback. Not being logged in gets 4129 and a null PaymentInfo gets 4147, both with a null
     * order.
     */
    public void pay(PaymentInfo paymentInfo, XKCallback<OrderInfo> callback) {
        CallbackHolder.payCallback = callback;
        if (!isLoggedIn()) {
            callback.onResult(4129, null);
        } else if (paymentInfo == null) {
            callback.onResult(4147, null);
        } else {
            Intent intent = new Intent(this.activity, ProxyActivity.class);
            intent.putExtra("sdk_plugin_class", PayActivity.class.getName());
            intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
            intent.putExtra("sdk_pay_info", paymentInfo);
            try {
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reply is saved through RequestBuilder only when its code is 0 and its data list is
     * non-empty. An empty list or an error leaves the saved updates untouched.
     */
    private void fetchUpdate() {
        ApiFactory.create(AccountService.class).build()
                .getUpdates("485")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Update>() {
                    @Override
                    public void call(final Update update) {
                        if (update != null && update.code() == 0 && update.data() != null && update.data().size() > 0) {
                            RequestBuilder.saveUpdates(update.data());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * When the game does not allow user change, this finishes the Activity and ends the process
     * with System.exit(0) instead of logging out.
     */
    public void reLogin() {
        if (game().isEnableUserChange()) {
            logout();
        } else {
            this.activity.finish();
            System.exit(0);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        this.activity.runOnUiThread(runnable);
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBirth(boolean birth) {
        this.birth = birth;
    }

    public void setLogoutNotifyListener(XKCallback<String> callback) {
        CallbackHolder.logoutCallback = callback;
    }

    /**
     * Listeners are called synchronously on the caller's thread, and only when the value actually
     * changes. Setting 3 twice notifies once.
     */
    public void setMessageCount(int count) {
        if (this.messageCount != count) {
            this.messageCount = count;
            for (MessageCountListener listener : this.messageCountListeners) {
                listener.onMessageCountChanged(count);
            }
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRebateChannel(boolean rebateChannel) {
        this.rebateChannel = rebateChannel;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public void setUser(Login login) {
        this.user = login;
    }

    /**
     * Each new session id restarts the heartbeat. startHeartbeat posts only when uuidReal is
     * already non-empty, so the uuid must be set before usid for a report to go out.
     */
    public void setUsid(String usid) {
        this.usid = usid;
        startHeartbeat();

    }

    public void setUuid(String uuid) {
        this.uuidReal = uuid;

    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void showAllFloatButton() {
        Log.e("TAG", "showAllFloatButton:" + floatButtons.size());
        if (!this.allFloatHidden) {
            for (Activity next : this.floatButtons.keySet()) {
                Log.e("TAG", "showAllFloatButton:" + next.toString());
                this.floatButtons.get(next).show();
            }
        }
    }

    /**
     * Unlike showAllFloatButton, this also requires a logged-in session.
     */
    public void showFloatButton(Activity activity) {
        if (!this.allFloatHidden && this.floatButtons.containsKey(activity) && isLoggedIn()) {
            this.floatButtons.get(activity).show();
        }
    }

    public void showNotify(String url, boolean mobileBind) {
        Intent intent = new Intent(this.activity, ProxyActivity.class);
        intent.putExtra("sdk_plugin_class", TabActivity.class.getName());
        intent.putExtra("sdk_screen_orientation", DensityUtil.screenOrientation(this.activity));
        intent.putExtra("sdk_url", url);
        intent.putExtra("mobile_bind", mobileBind);
        try {
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Map argument is changed in place: userid, sessionid and appid are added before encoding.
     * Any other argument, including null, posts a null form map.
     */
    public void submit(final String url, Object data) {
        Map map = null;
        if (data instanceof Map) {
            ((Map) data).put("userid", this.uuidReal);
            ((Map) data).put("sessionid", this.usid);
            ((Map) data).put("appid", game().getAppId());
            map = MapUtils.encode((Map) data);
        }
        final Map map2 = map;
        ApiFactory.create(AccountService.class).build()
                .post(url, map2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(final Bean bean) {
                        // A null bean or a non-zero code schedules one postForm retry after 3000
                        // ms. observeOn delivers this callback on the main thread, so the new
                        // Handler binds to the main looper.
                        if (bean == null || bean.code() != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postForm(url, map2);
                                }
                            }, 3000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error also gets exactly one retry after 3000 ms, through the
                        // same result-ignoring postForm.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postForm(url, map2);
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * An empty app id is never whitelisted. Otherwise the id must exactly match one of the strings
     * added by initAppIds.
     */
    private boolean isWhitelisted() {
        if (TextUtils.isEmpty(defaultSDK().game().getAppId())) {
            return false;
        }
        for (String appId : whitelistAppIds) {
            if (defaultSDK().game().getAppId().equals(appId)) {
                return true;
            }
        }
        return false;
    }

    public static GameSdkDelegate defaultSDK() {
        return instance;
    }

    public GameSdkDelegate() {
        instance = this;
    }

    /**
     * heartbeatState is static and shared by every delegate, while the timer and tickCount belong
     * to each instance. In state 1 every tick posts a start report. In state 0 ticks are counted
     * and reported after eight. In state -1, set once the server ends tracking, ticks are only
     * counted.
     */
    private CountDownTimer heartbeatTimer;
    private int tickCount = 0;
    private static int heartbeatState = 1;//心跳控制  1 启动 0 暂停

    /**
     * Starts the cycle over: cancels any running timer, sets the state and tick count to 0, then
     * posts isstarttime=1 for a known user. A reply of "1" or "0" restarts the timer with state 0,
     * and so does a failed request. Any other reply leaves the timer stopped.
     */
    private void startHeartbeat() {
        try {
            if (heartbeatTimer == null) {
                initHeartbeatTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatState = 0;
        tickCount = 0;
        if (!TextUtils.isEmpty(uuidReal)) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("userid", uuidReal);
            params.add("sessionid", usid);
            params.add("appid", gameParam.getAppId());
            params.add("isstarttime", "1");

            // Start reports (isstarttime=1) and the later report (isstarttime=0) sent from onTick
            // both go to this same endpoint.
            Request request = new Request.Builder().url(AccountService.baseUrl + "/index/hangout_8m").post(params.build()).build();

            Call call = (ApiFactory.client().newCall(request));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (heartbeatTimer == null) {
                        initHeartbeatTimer();
                    }

                    heartbeatTimer.start();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    try {
                        // OkHttp delivers this callback on its own worker thread, so the timer may
                        // be created and started from here rather than from the main thread.
                        String result = response.body().string();
                        Log.e("TAG", "onResponse:" + result);
                        if (!TextUtils.isEmpty(result) && result.equals("1")) {
                            if (heartbeatTimer == null) {
                                initHeartbeatTimer();
                            }
                            try {
                                heartbeatTimer.cancel();
                            } catch (Exception e) {
                            }
                            heartbeatTimer.start();
                        } else if (!TextUtils.isEmpty(result) && result.equals("0")) {
                            //不启动 监控时长
                            heartbeatState = 0;
                            if (heartbeatTimer == null) {
                                initHeartbeatTimer();
                            }
                            try {
                                heartbeatTimer.cancel();
                            } catch (Exception e) {
                            }
                            heartbeatTimer.start();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 初始化计时器
     */
    private void initHeartbeatTimer() {
        // Runs for 30 minutes with a tick every 60 seconds. CountDownTimer delivers its first tick
        // at start, so in state 0 the count is 0 at the first tick and reaches 8 at the ninth,
        // eight minutes later. From then on every tick posts isstarttime=0 until the server
        // replies "0" or "7".
        if (heartbeatTimer == null) {
            //以半小时计算 每分钟一次
            heartbeatTimer = new CountDownTimer(1800 * 1000, 60 * 1000) {

                @Override
                public void onTick(long time) {
                    Log.e("TAG", "startTestGame:" + heartbeatState + "  time:" + time);
                    // In state 1, a reply of "1" moves to state 0 with a fresh count, which starts
                    // the eight-tick wait. A reply of "0" stops the timer.
                    if (heartbeatState == 1) {
                        //启动 监控时长

                        FormBody.Builder params = new FormBody.Builder();
                        params.add("userid", uuidReal);
                        params.add("sessionid", usid);
                        params.add("appid", gameParam.getAppId());
                        params.add("isstarttime", "1");

                        Request request = new Request.Builder().url(AccountService.baseUrl + "/index/hangout_8m").post(params.build()).build();

                        Call call = (ApiFactory.client().newCall(request));
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, final Response response) {
                                try {
                                    String result = response.body().string();
                                    Log.e("TAG", "onResponse:" + result);
                                    if (!TextUtils.isEmpty(result) && result.equals("1")) {
                                        //不启动 监控时长
                                        heartbeatState = 0;
                                        tickCount = 0;
                                    } else if (!TextUtils.isEmpty(result) && result.equals("0")) {
                                        //不启动 监控时长
                                        heartbeatTimer.cancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (heartbeatState == 0) {
                        // The count is checked before it is incremented, which is why the first
                        // report falls on the ninth tick rather than the eighth.
                        if (tickCount >= 8) {
                            //不启动 监控时长

                            FormBody.Builder params = new FormBody.Builder();
                            params.add("userid", uuidReal);
                            params.add("sessionid", usid);
                            params.add("appid", gameParam.getAppId());
                            params.add("isstarttime", "0");
                            Request request = new Request.Builder().url(AccountService.baseUrl + "/index/hangout_8m").post(params.build()).build();

                            Call call = (ApiFactory.client().newCall(request));
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, final Response response) {
                                    try {

                                        String result = response.body().string();
                                        // Only "0" or "7" ends tracking. Any other reply keeps
                                        // state 0, so the next tick posts again.
                                        if (!TextUtils.isEmpty(result) && (result.equals("0") || result.equals("7"))) {
                                            //不启动 监控时长
                                            heartbeatState = -1;
                                            heartbeatTimer.cancel();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                        tickCount++;
                    } else {
                        tickCount++;
                    }
                }

                // Nothing happens when the 30 minutes run out. The timer stays stopped until
                // startHeartbeat or one of its response handlers starts it again.
                @Override
                public void onFinish() {
                }
            };
        }
    }


    /**
     * setMessageCount calls this synchronously with the new count, and only when the count
     * changes.
     */
    public interface MessageCountListener {
        void onMessageCountChanged(int messageCount);
    }

    /**
     * Field initializers run before the constructor body, so this list is never null when any
     * method runs, even though it is declared after them.
     */
    private List<MessageCountListener> messageCountListeners = new ArrayList<>();

}
