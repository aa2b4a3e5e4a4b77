/*
 * Hosts a web page in a WebView and lets its JavaScript drive native actions through JsBridge,
 * which the page sees as "YYKit". Bridge methods run off the main thread, so most of them only
 * post a Message with a NATIVE_* code to mHandler, which does the UI work on the main looper.
 * setupWebView must run first: it stores the WebView that a refresh reloads and routes page events
 * into the overridable hook methods. Pay requests reach payCall, which picks the IpaynowPlugin or
 * PayTask path from the pay-way code and reports the outcome through the abstract onPaySuccess,
 * onPayFail and onPayCancel; plugin results only arrive after registPayPlugin has run.
 */
package com.valmelor.realsdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.valmelor.gamesdk.util.DownloadUtil;
import com.valmelor.gamesdk.util.PackageUtil;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.dialog.DialogBuilder;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.http.ServerUrl;
import com.valmelor.realsdk.pay.PayResult;
import com.valmelor.realsdk.util.DensityUtil;

public abstract class SdkWebFragment extends BaseActivity {
    /**
     * Pay-way codes. The page sends them as a numeric string that is parsed and compared against
     * these values; PAY_VALMELOR is only used to pick a display name.
     */
    protected final int PAY_VALMELOR = 0;
    protected final int PAY_ALIPAY = 11;
    protected final int PAY_WECHAT = 53;
    protected final int PAY_BANKS = 54;
    protected final int PAY_QQ     = 14;

    /**
     * Message codes for mHandler start at 4096 and go up by one; each is sent as msg.what by a
     * JsBridge method.
     */
    public final int NATIVE_MSGGAGE_BASE    = 4096;
    public final int NATIVE_LOGIN_OUT       = NATIVE_MSGGAGE_BASE + 1;
    public final int NATIVE_REFRESH         = NATIVE_MSGGAGE_BASE + 2;
    public final int NATIVE_FINISH          = NATIVE_MSGGAGE_BASE + 3;
    public final int NATIVE_BACK            = NATIVE_MSGGAGE_BASE + 4;
    public final int NATIVE_GET_PHONE       = NATIVE_MSGGAGE_BASE + 5;
    public final int NATIVE_CHANGE_PASSWORD = NATIVE_MSGGAGE_BASE + 6;
    public final int NATIVE_PAY             = NATIVE_MSGGAGE_BASE + 7;
    public final int NATIVE_LOADING         = NATIVE_MSGGAGE_BASE + 8;
    public final int NATIVE_TOAST           = NATIVE_MSGGAGE_BASE + 9;
    public final int NATIVE_PAY_RESULT      = NATIVE_MSGGAGE_BASE + 10;
    public final int NATIVE_COPY            = NATIVE_MSGGAGE_BASE + 11;

    /**
     * Assigned by setupWebView and null before it, so setupWebView must run before a
     * NATIVE_REFRESH message arrives, because the handler calls reload on this field.
     */
    private WebView webView = null;

    /**
     * Pay way of the last payCall that got non-URL parameters; getPayWayName reads it, and the
     * initial 0 maps to the PAY_VALMELOR name.
     */
    protected int payWay = 0;
    /**
     * Bound to the main looper so that requests coming from the JavaScript thread can touch
     * dialogs, toasts and the activity; a what code with no case here is ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NATIVE_FINISH:
                    finish();
                    break;
                case NATIVE_BACK:
                    onBackPressed();
                    break;
                case NATIVE_REFRESH:
                    webView.reload();
                    break;
                case NATIVE_LOGIN_OUT:
                    // arg1 of 1 asks the user first; any other value, including the 0 that
                    // loginout sends for an unparseable flag, logs out at once and shows the
                    // toast.
                    if (msg.arg1 == 1) {
                        showLogoutDialog();
                    } else {
                        GameSdkDelegate.defaultSDK().logout();
                        logoutAndFinish();
                    }
                    break;
                case NATIVE_PAY:
                    payCall(msg.arg1, (String) msg.obj);
                    break;
                case NATIVE_LOADING:
                    if (msg.arg1 == 1) {
                        showLoadingDialog();
                    } else {
                        hideLoadingDialog();
                    }
                    break;
                case NATIVE_TOAST:
                    // Null or empty text shows nothing; non-empty text is also written to the log
                    // through jsDebug.
                    String toast = (String) msg.obj;
                    if (!TextUtils.isEmpty(toast)) {
                        jsDebug(toast);
                        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NATIVE_PAY_RESULT:
                    onPaySuccess();
                    break;
                case NATIVE_COPY:
                    String str = (String) msg.obj;
                    // Puts msg.obj on the system clipboard and confirms with a long toast.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(str);// 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_LONG ).show();
                    break;
            }
        }
    };

    /**
     * The negative button only dismisses the dialog; the positive one logs out of the SDK and
     * finishes without the toast that logoutAndFinish shows.
     */
    private void showLogoutDialog() {
        final DialogBuilder dialog = new DialogBuilder(getActivity());
        dialog.setCancelable(true);
        dialog.setMessage("是否退出账号?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeText("关闭").setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }).setPositiveText("退出").setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GameSdkDelegate.defaultSDK().logout();
                finish();
            }
        }).show();
    }

    private void logoutAndFinish() {
        Toast.makeText(getActivity().getApplicationContext(), "用户登出", Toast.LENGTH_SHORT ).show();
        finish();
    }

    /**
     * Maps payWay to a display name; a code not listed here, such as 99, keeps the default, which
     * is the same name PAY_VALMELOR gets.
     */
    public String getPayWayName() {
        String payWayName = "新快支付";

        switch (payWay) {
            case PAY_WECHAT :
                payWayName = "微信支付";
                break;
            case PAY_ALIPAY :
                payWayName = "支付宝支付";
                break;
            case PAY_BANKS  :
                payWayName = "银联支付";
                break;
            case PAY_QQ     :
                payWayName = "手Q支付";
                break;
            case PAY_VALMELOR:
                payWayName = "新快支付";
                break;
        }
        return payWayName;
    }

    private LoadingDialog loadingDialog;

    /**
     * Does nothing if no dialog was ever shown; after dismissing, the field still holds the old
     * dialog.
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }
    protected void showLoadingDialog() {
        // Dismissing first means two show messages in a row leave only the newest dialog on
        // screen, not an earlier one that the field no longer points to.
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    public void jsDebug(String messgage) {
        Log.e("JSCall", messgage);
    }

    /**
     * Empty hooks for subclasses: load receives the link when payCall gets a URL instead of pay
     * parameters, and the page hooks below are called from the clients set up in setupWebView.
     */
    public void load(String url) {

    }

    public void onProgressChanged(WebView view, int newProgress) {

    }

    public void onReceivedTitle(WebView view, String title) {

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    public void onPageFinished(WebView view, String url) {

    }

    /**
     * Returning false lets the WebView load the URL itself, and true means it was handled here. A
     * URL off the SDK host is handed to ACTION_VIEW; if that throws, the trace is printed and true
     * is still returned, so the view stays on its current page.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("TAG", url);
        // Only the SDK's own pages load in this view, which carries the JS bridge; other pages open in the browser.
        if (ServerUrl.onHostOf(AccountService.baseUrl, url)) {
            return false;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public abstract void onPaySuccess();

    public void payCall(int payWay, String payParams) {
        Log.e("TAG1", payParams);
        if (payParams.startsWith("http://") || payParams.startsWith("https://")) {
            load(payParams);
            return;
        }
        this.payWay = payWay;
        if (TextUtils.isEmpty(payParams)) {
            return;
        }
        if (payWay == PAY_WECHAT || payWay == PAY_BANKS || payWay == PAY_QQ) {
            // 微信、银联、手Q支付走插件
            try {
                safePay(payParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (payWay == PAY_ALIPAY) {
            // 支付宝支付
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // PayTask.pay runs here, off the main thread; if it throws, the empty starting
                    // value is what onPostExecute receives.
                    String result = "";
                    try {
                        PayTask aliPay = new PayTask(getActivity());
                        result = aliPay.pay(payParams, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String alipayResult) {
                    super.onPostExecute(alipayResult);
                    PayResult payResult = new PayResult(alipayResult);
                    // No callback fires when the status is empty. "6001" calls onPayCancel, "9000"
                    // calls onPaySuccess, and any other non-empty status, for example "4000",
                    // calls onPayFail with the parsed error message.
                    if (!TextUtils.isEmpty(payResult.getResultStatus())) {

                        if (payResult.getResultStatus().equals("6001")) {
                            Log.e("TAG", alipayResult);
                            onPayCancel();
                        } else if (payResult.getResultStatus().equals("9000")) {
                            onPaySuccess();
                        } else {
                            Log.e("TAG", alipayResult);
                            onPayFail(payResult.getErrorMessage());
                        }
                    }
                }
            }.execute();
        }
    }

    abstract public void onPayFail(String errMessage);

    public abstract void onPayCancel();

    /**
     * Must run before any plugin payment so the result receiver is in place. The response fields
     * are copied into a PayResult: "02" cancels and finishes, "00" calls onPaySuccess and keeps
     * the screen open, "01" fails and finishes, and any other code is ignored.
     */
    public void registPayPlugin() {
        IpaynowPlugin.getInstance().init(getActivity()); //向sdk内传递Activity实例
        IpaynowPlugin.getInstance().setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                PayResult payResult = new PayResult();
                payResult.resultStatus = responseParams.respCode;
                payResult.message = responseParams.respMsg;
                payResult.errorCode = responseParams.errorCode;
                if (!TextUtils.isEmpty(payResult.getResultStatus())) {

                    if (payResult.getResultStatus().equals("02")) {
                        Log.e("TAG", payResult.toString());
                        onPayCancel();
                        finish();
                    } else if (payResult.getResultStatus().equals("00")) {
                        onPaySuccess();
                    } else if (payResult.getResultStatus().equals("01")) {
                        Log.e("TAG", payResult.toString());
                        onPayFail(payResult.getErrorMessage());
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Only null is rejected here with a toast; payCall already drops empty parameters before it
     * calls this.
     */
    protected void safePay(String tokenJson) {
        //1从后台解析获取的json数据包信息是否为空
        if (tokenJson == null) {
            Toast.makeText(getActivity().getApplicationContext(), "请传入插件支付参数", Toast.LENGTH_SHORT).show();
        } else {
            //2调用插件发起支付
            IpaynowPlugin.getInstance().pay(tokenJson);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void setupWebView(WebView webView) {
        this.webView = webView;
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every @JavascriptInterface method of JsBridge becomes callable from the page's
        // JavaScript as methods of the YYKit object.
        this.webView.addJavascriptInterface(new JsBridge(), "YYKit");

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // gbk is used to decode pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("gbk");

        this.webView.requestFocus();
        // Only title changes are forwarded to this class's hook; progress is handled by the
        // default behaviour alone.
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                SdkWebFragment.this.onReceivedTitle(webView, title);
            }
        });
        // Page start, page finish and URL decisions are forwarded to this class's methods, so
        // subclasses override those methods; setting another WebViewClient on the view would
        // replace this forwarding.
        this.webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                SdkWebFragment.this.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                SdkWebFragment.this.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return SdkWebFragment.this.shouldOverrideUrlLoading(view, url);
            }
        });
        // Download links are passed to DownloadUtil instead of being loaded in the view.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadUtil.downloadFile(getActivity(), url);
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void setupWebView(WebView webView, boolean showLongPress) {
        setupWebView(webView);
        if (showLongPress) {
            new WebViewLongPressHelper(getActivity(), webView);
        }
    }

    protected com.valmelor.realsdk.butterknife.binding.ViewBinder inject = null;

    /**
     * These methods run on a WebView thread, not the main thread, so any UI work is sent as a
     * message to mHandler. Methods that return a value answer the JavaScript call synchronously.
     */
    public final class JsBridge {
        @JavascriptInterface
        public String sign(boolean debug, String params) {
            return "";
        }

        @JavascriptInterface
        public boolean pay(String type, String payParams) {
            if (payParams.startsWith("http://") || payParams.startsWith("https://")) {
                Message message = Message.obtain();
                message.what = NATIVE_PAY;
                message.arg1 = Integer.parseInt(type);
                message.obj = payParams;
                mHandler.sendMessage(message);
                return true;
            }

            try {
                int payType = Integer.parseInt(type);
                if (payType == PAY_ALIPAY || payType == PAY_BANKS || payType == PAY_WECHAT || payType == PAY_QQ ) {
                    Message message = Message.obtain();
                    message.what = NATIVE_PAY;
                    message.arg1 = payType;
                    message.obj = payParams;
                    mHandler.sendMessage(message);
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void paysuccess() {
            Message message = Message.obtain();
            message.what = NATIVE_PAY_RESULT;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void log(String data) {
            Log.d("YYKitS", data);
        }

        @JavascriptInterface
        public void toast(String message) {
            Message m = Message.obtain();
            m.what = NATIVE_TOAST;
            m.obj = message;
            mHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void back() {
            mHandler.sendEmptyMessage(NATIVE_BACK);
        }

        @JavascriptInterface
        public void copy(String message) {
            Message m = Message.obtain();
            m.what = NATIVE_COPY;
            m.obj = message;
            mHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void editpassword(String oldpwd, final String password) {
            // The uuid is read on the bridge thread before the task starts. The background task
            // then stores the new password through getSqlite; a failure is only printed, and the
            // page gets no result.
            final String uuid = GameSdkDelegate.defaultSDK().getUuidReal();
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        GameSdkDelegate.defaultSDK().getSqlite().updatePassword(uuid, password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();


        }

        @JavascriptInterface
        public void finish() {
            mHandler.sendEmptyMessage(NATIVE_FINISH);
        }

        @JavascriptInterface
        public void loading(String flag) {
            int loading = 0;
            try {
                loading = Integer.parseInt(flag);
            } catch (Exception e) {
                return;
            }
            Message m = Message.obtain();
            m.what = NATIVE_LOADING;
            m.arg1 = loading;
            mHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void loginout(String flag) {
            // Unlike loading, a non-numeric flag still sends a message with 0, which means an
            // immediate logout without the dialog.
            int showFlag = 0;
            try {
                showFlag = Integer.parseInt(flag);
            } catch (NumberFormatException e) {
            }
            Message m = Message.obtain();
            m.what = NATIVE_LOGIN_OUT;
            m.arg1 = showFlag;
            mHandler.sendMessage(m);
        }

        @JavascriptInterface
        public void openapp(String packageName) {
            // Opens the app only when it is installed; otherwise nothing happens and the page is
            // not told.
            if (PackageUtil.packageInstalled(getActivity(), packageName)) {
                PackageUtil.openPackageByName(getActivity(), packageName);
            }
        }

        @JavascriptInterface
        public boolean installed(String packageName) {
            return PackageUtil.packageInstalled(getActivity(), packageName);
        }

        @JavascriptInterface
        public void refresh() {
            mHandler.sendEmptyMessage(NATIVE_REFRESH);
        }

        @JavascriptInterface
        public void regist() {

        }

        @JavascriptInterface
        public String user() {
            // Returns getWebUser's value directly on the bridge thread.
            return GameSdkDelegate.defaultSDK().getWebUser();
        }

        @JavascriptInterface
        public String phone() {
            // Reads the number through DensityUtil and returns it synchronously.
            return DensityUtil.getPhoneNumber(getActivity());
        }

    }

    // 长按WebView时弹出上下文菜单
    public static class WebViewLongPressHelper {
        public static final String tag = WebViewLongPressHelper.class.getSimpleName();
        private WebView webView;

        private Activity activity;

        /**
         * Static, so the flag is shared by every helper instance. The long-press runnable skips
         * opening the menu while it is true, and both ACTION_UP and a fired long press set it back
         * to false.
         */
        private static boolean longPressSuppressed;

        /**
         * Registers the WebView for a context menu and replaces any earlier touch listener on it
         * with the one below.
         */
        public WebViewLongPressHelper(final Activity activity, WebView wv) {
            this.webView = wv;
            this.activity = activity;
            this.activity.registerForContextMenu(this.webView);
            wv.requestFocus(View.FOCUS_DOWN);
            wv.setOnTouchListener(new View.OnTouchListener() {
                // One runnable is created on the first ACTION_DOWN and reused for every later
                // press; longPressFired tells ACTION_UP whether the menu already opened.
                Runnable pendingLongPress;

                boolean longPressFired;

                float downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Log.d(tag, "event:" + event.getAction());
                    switch (event.getAction()) {
                        // Records the start point, clears the fired flag and schedules the menu
                        // after the system long-press timeout; a later UP or a far enough MOVE
                        // cancels it.
                        case MotionEvent.ACTION_DOWN:
                            if (!view.hasFocus()) {
                                view.requestFocus();
                            }
                            longPressFired = false;
                            downX = event.getX();
                            downY = event.getY();
                            if (pendingLongPress == null) {
                                pendingLongPress = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (longPressSuppressed) {
                                        } else {
                                            activity.openContextMenu(webView);
                                            longPressFired = true;
                                            longPressSuppressed = false;
                                        }
                                    }
                                };
                            }
                            view.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
                            break;
                        case MotionEvent.ACTION_UP:
                            longPressSuppressed = false;
                            if (!view.hasFocus()) {
                                view.requestFocus();
                            }
                            // After a fired long press there is nothing to cancel. Otherwise the
                            // pending runnable is removed, so a short tap never opens the menu.
                            if (longPressFired) {
                                return false;
                            } else if (pendingLongPress != null)
                                view.removeCallbacks(pendingLongPress);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // With slop 16 and a touch down at (100,100), a move to (120,100)
                            // differs by 20 > 16 and cancels the menu; a move to (110,105) leaves
                            // it pending.
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

                            // A move past the slop (a scroll) or out of the view ends the long press.
                            if (x < -slop || x >= view.getWidth() + slop || y < -slop
                                    || y >= view.getHeight() + slop
                                    || Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {

                                if (pendingLongPress != null)
                                    view.removeCallbacks(pendingLongPress);
                            }
                            break;
                    }

                    // Always false, so the WebView still gets every event for scrolling and
                    // clicks.
                    return false;
                }
            });
        }

    }


}
