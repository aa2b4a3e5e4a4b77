/*
 * Hosts the SDK's web pages in a WebView and lets their JavaScript drive native actions through a
 * bridge object registered under the name "YYKit". Bridge methods are called on a WebView
 * background thread, so most of them only pack their arguments into a Message and post it to
 * mHandler. That handler runs on the main looper and does the UI work: finishing, reloading,
 * logout, toasts, loading dialogs, clipboard and payment. Payments run either through PayTask on
 * an AsyncTask or through IpaynowPlugin, whose results arrive through the receiver installed by
 * registPayPlugin. Both paths end in the abstract onPaySuccess, onPayFail or onPayCancel that
 * subclasses implement.
 */
package com.valmelor.realsdk.base;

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

public abstract class WebFragment extends BaseFragment {
    /**
     * Message codes for mHandler, numbered upward from the 4096 base. The JS bridge posts them and
     * handleMessage dispatches on msg.what; a code with no case falls to default and does nothing.
     */
    public final int NATIVE_MSGGAGE_BASE = 4096;
    public final int NATIVE_LOGIN_OUT = 4097;
    public final int NATIVE_REFRESH = 4098;
    public final int NATIVE_FINISH = 4099;
    public final int NATIVE_BACK = 4100;
    public final int NATIVE_GET_PHONE = 4101;
    public final int NATIVE_CHANGE_PASSWORD = 4102;
    public final int NATIVE_PAY = 4103;
    public final int NATIVE_LOADING = 4104;
    public final int NATIVE_TOAST = 4105;
    public final int NATIVE_PAY_RESULT = 4106;
    public final int NATIVE_COPY = 4107;
    /**
     * Payment type codes, which are also the numbers a page passes as the paytype string to
     * JsBridge.pay (for example "11" selects the PayTask path). JsBridge.pay rejects PAY_VALMELOR,
     * which only serves as the initial value.
     */
    protected final int PAY_VALMELOR = 0;
    protected final int PAY_ALIPAY = 11;
    protected final int PAY_WECHAT = 53;
    protected final int PAY_BANKS = 54;
    protected final int PAY_QQ = 14;
    /**
     * Holds the last type given to startPay, even when that call had an empty order; getPayWayName
     * reads it.
     */
    protected int payWay = PAY_VALMELOR;

    private boolean newWindowPending = false;
    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * Bound to the main looper so that work posted from the JavaScript bridge thread runs on the
     * UI thread, where dialogs, toasts, webView.reload and Activity.finish belong.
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
                    // arg1 equal to 1 asks for confirmation first. Any other value, including the
                    // 0 that loginout uses for an unparsable token, logs out and closes at once.
                    if (msg.arg1 == 1) {
                        showLogoutDialog();
                    } else {
                        GameSdkDelegate.defaultSDK().logout();
                        finish();
                    }
                    break;
                case NATIVE_PAY: {
                    String order = (String) msg.obj;
                    startPay(msg.arg1, order);
                    break;
                }
                case NATIVE_LOADING:
                    // Only arg1 equal to 1 shows the dialog; every other value hides it.
                    if (msg.arg1 == 1) {
                        showLoadingDialog();
                    } else {
                        hideLoadingDialog();
                    }
                    break;
                case NATIVE_TOAST: {
                    String str = (String) msg.obj;
                    // Null or empty text produces neither a log line nor a toast.
                    if (!TextUtils.isEmpty(str)) {
                        jsDebug(str);
                        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case NATIVE_PAY_RESULT: {
                    onPaySuccess();
                    break;
                }
                case NATIVE_COPY: {
                    String copyStr = (String) msg.obj;
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyStr);
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Maps the stored payWay to a display label; PAY_VALMELOR and any unknown code fall through to
     * the default label.
     */
    public String getPayWayName() {
        switch (payWay) {
            case PAY_ALIPAY:
                return "支付宝支付";
            case PAY_WECHAT:
                return "微信支付";
            case PAY_QQ:
                return "手Q支付";
            case PAY_BANKS:
                return "银联支付";
            default:
                return "新快支付";
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected void showLoadingDialog() {
        // Dismissing the previous dialog first means repeated show requests leave only one dialog
        // on screen, and the field always refers to the one showing.
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    protected void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * 显示注销dialog
     */
    private void showLogoutDialog() {
        // Declared final so the negative listener can dismiss it; the positive button performs the
        // same logout-and-finish as the unconfirmed path in the handler.
        final DialogBuilder dialog = new DialogBuilder(getActivity());
        dialog.setCancelable(true);
        dialog.setMessage("是否退出账号?");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setNegativeText("关闭").setNegativeListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
            }
        }).setPositiveText("退出").setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                GameSdkDelegate.defaultSDK().logout();
                finish();
            }
        }).show();
    }

    public void copy(String text) {

    }

    public void load(String url) {

    }

    /**
     * Records the type before checking the order, so an empty order still changes getPayWayName's
     * result but starts no payment. A type outside the four handled codes also does nothing past
     * this point.
     */
    private void startPay(int paytype, final String orderInfo) {
        this.payWay = paytype;
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }

        if (payWay == PAY_ALIPAY) {
            // PayTask.pay blocks until the payment flow ends, so it runs in doInBackground, and
            // its result string is parsed in onPostExecute on the main thread.
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return payInBackground((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object o) {
                    onPayResult((String) o);
                }

                protected String payInBackground(Void... params) {
                    // An exception leaves the result as the empty string, which is still handed to
                    // PayResult.
                    String result = "";
                    try {
                        PayTask alipay = new PayTask(getActivity());
                        result = alipay.pay(orderInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                protected void onPayResult(String result) {
                    super.onPostExecute(result);
                    PayResult payResult = new PayResult(result);
                    // An empty result code triggers no callback. "6001" maps to cancel, "9000" to
                    // success, and any other non-empty code to onPayFail with the parsed error
                    // code.
                    if (!TextUtils.isEmpty(payResult.getResultCode())) {
                        if (payResult.getResultCode().equals("6001")) {
                            onPayCancel();
                        } else if (payResult.getResultCode().equals("9000")) {
                            onPaySuccess();
                        } else {
                            onPayFail(payResult.getErrorCode());
                        }
                    }
                }
            };
            task.execute(new Void[0]);
        } else if (payWay == PAY_WECHAT || payWay == PAY_BANKS || payWay == PAY_QQ) {
            try {
                // The outcome comes back asynchronously to the receiver installed by
                // registPayPlugin, so the subclass callbacks only fire for this path once that
                // method has run.
                IpaynowPlugin.getInstance().pay(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onPayFail(String errorCode);

    public abstract void onPaySuccess();

    public abstract void onPayCancel();

    /**
     * Initializes the plugin with the application context and installs the receiver that turns its
     * response into the subclass callbacks. Code "00" means success, "01" failure and "02" cancel;
     * an empty code or any other value calls nothing.
     */
    public void registPayPlugin() {
        IpaynowPlugin.getInstance().init(getActivity().getApplicationContext());
        IpaynowPlugin.getInstance().setCallResultReceiver(new ReceivePayResult() {

            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                PayResult payResult = new PayResult();
                payResult.resultCode = responseParams.respCode;
                payResult.message = responseParams.respMsg;
                payResult.errorCode = responseParams.errorCode;

                if (!TextUtils.isEmpty(payResult.getResultCode())) {
                    if (payResult.getResultCode().equals("02")) {
                        onPayCancel();
                    } else if (payResult.getResultCode().equals("00")) {
                        onPaySuccess();
                    } else if (payResult.getResultCode().equals("01")) {
                        onPayFail(payResult.getErrorCode());
                    }
                }
            }
        });

    }

    /**
     * A null message is replaced by the literal text so the log call always receives a string;
     * entries are written at error level under the tag "JSCall".
     */
    public void jsDebug(String msg) {
        if (msg == null) msg = "null";
        Log.e("JSCall", msg);
    }

    /**
     * Stores the view so the NATIVE_REFRESH case can reload it, which means this must run before a
     * page can ask for a refresh. It registers the bridge so page scripts reach it as
     * window.YYKit. The chrome and view clients forward events to the overridable hooks below, and
     * downloads are handed to DownloadUtil.
     */
    public void setupWebView(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "YYKit");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置可以自动适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 缩放操作
        settings.setBuiltInZoomControls(false);
        // 设置支持缩放
        settings.setSupportZoom(false); // webview不支持页面缩放
        settings.setAllowFileAccess(true);

        //显示弹窗
        settings.setSupportMultipleWindows(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Used for pages that do not declare their own character set.
        settings.setDefaultTextEncodingName("gbk");
        // 把焦点放到自己的webview上
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The default hook returns false, so no new window is created unless a subclass
                // overrides it.
                return WebFragment.this.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebFragment.this.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The flag is consumed once: the next URL goes to onNewWindow instead of loading
                // here, and clearing it lets later URLs follow the normal host check.
                if (newWindowPending) {
                    newWindowPending = false;
                    WebFragment.this.onNewWindow(url);
                    return true;
                }

                return WebFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebFragment.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebFragment.this.onPageStarted(view, url, favicon);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadUtil.downloadFile(getActivity(), url);
            }
        });
    }

    /**
     * No-op hooks that subclasses override to react to page events forwarded by the clients set up
     * in setupWebView.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onNewWindow(String url) {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    /**
     * Returns true, meaning the WebView must not load the URL, for any URL off the
     * AccountService.baseUrl host; it tries to open such a URL in an external app instead. URLs on
     * that host return false and load in place. If no app can handle the intent, the exception is
     * caught and the URL is still reported as handled, so it never loads here.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean exec = false;
        // Only the SDK's own pages load in this view, which carries the JS bridge; other pages open in the browser.
        if (!ServerUrl.onHostOf(AccountService.baseUrl, url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            exec = true;
        }
        return exec;
    }

    /**
     * Methods exposed to page JavaScript. Those that touch the UI post to mHandler rather than
     * acting directly, while phone and installed return their answers synchronously to the calling
     * script.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void log(String msg) {
            Log.d("YYKitS", msg);
        }

        @JavascriptInterface
        public void regist() {

        }

        @JavascriptInterface
        public void editpassword(String oldPassword, final String password) {
            // The uuid is read on the bridge thread before the task starts. The new password is
            // then written to the local SQLite store in the background, and any failure is only
            // printed.
            final String uuid = GameSdkDelegate.defaultSDK().getUuidReal();
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return savePassword((Void[]) params);
                }

                protected Void savePassword(Void... params) {
                    try {
                        GameSdkDelegate.defaultSDK().getSqlite().updatePassword(uuid, password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            task.execute(new Void[0]);
        }

        @JavascriptInterface
        public void loginout(String cleartoken) {
            // A non-numeric token leaves clear at 0, so "1" shows the confirmation dialog while
            // "abc" or "0" logs out immediately.
            int clear = 0;
            try {
                clear = Integer.parseInt(cleartoken);
            } catch (NumberFormatException e) {
            }

            Message msg = Message.obtain();
            msg.what = NATIVE_LOGIN_OUT;
            msg.arg1 = clear;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void refresh() {
            mHandler.sendEmptyMessage(NATIVE_REFRESH);
        }

        @JavascriptInterface
        public void finish() {
            mHandler.sendEmptyMessage(NATIVE_FINISH);
        }

        @JavascriptInterface
        public void back() {
            mHandler.sendEmptyMessage(NATIVE_BACK);
        }

        @JavascriptInterface
        public String phone() {
            return DensityUtil.getPhoneNumber(getActivity());
        }

        @JavascriptInterface
        public boolean pay(String paytype, String order) {
            int type = 0;
            try {
                type = Integer.parseInt(paytype);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }

            if (type != PAY_ALIPAY && type != PAY_WECHAT
                    && type != PAY_BANKS && type != PAY_QQ) return false;

            Message msg = Message.obtain();
            msg.what = NATIVE_PAY;
            msg.arg1 = type;
            msg.obj = order;
            mHandler.sendMessage(msg);
            return true;
        }

        @JavascriptInterface
        public void paysuccess() {
            Message msg = Message.obtain();
            msg.what = NATIVE_PAY_RESULT;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void loading(String cleartoken) {
            // Unlike loginout, an unparsable token here posts nothing, so the dialog state stays
            // as it is.
            int clear = 0;
            try {
                clear = Integer.parseInt(cleartoken);
            } catch (Exception e) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = NATIVE_LOADING;
            msg.arg1 = clear;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void toast(String text) {
            Message msg = Message.obtain();
            msg.what = NATIVE_TOAST;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public String sign(boolean debug, String url) {
            return "";
        }

        @JavascriptInterface
        public boolean installed(String pkg) {
            return PackageUtil.packageInstalled(getActivity(), pkg);
        }

        @JavascriptInterface
        public void openapp(String pkg) {
            // Checks installation first, so a missing package is silently ignored.
            if (PackageUtil.packageInstalled(getActivity(), pkg)) {
                PackageUtil.openPackageByName(getActivity(), pkg);
            }
        }

        @JavascriptInterface
        public void copy(String text) {
            Message msg = Message.obtain();
            msg.what = NATIVE_COPY;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }
    }

}
