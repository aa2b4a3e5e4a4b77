/*
 * Runs one in-app payment inside a WebView. onCreated binds the views, sets up the WebView and
 * loads a cashier page built from the PaymentInfo in the intent. The page calls payCall, which
 * opens a payment URL, hands a parameter string to safePay, or runs the Alipay PayTask. Results
 * come back through onPaySuccess, onPayFail or onPayCancel. After the user returns from an
 * external app, they come back instead by polling the server. Every exit goes through finish,
 * which reports payResultCode and orderInfo to CallbackHolder.
 */
package com.valmelor.realsdk.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.valmelor.gamesdk.keep.ExtraData;
import com.valmelor.gamesdk.keep.OrderInfo;
import com.valmelor.gamesdk.keep.PaymentInfo;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.base.SdkWebFragment;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.PayRet;
import com.valmelor.realsdk.bridge.CallbackHolder;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.DialogBuilder;
import com.valmelor.realsdk.http.ServerUrl;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.lifecycle.LifecycleTransformer;
import com.valmelor.realsdk.pay.PayResult;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.util.MapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@UILayout(R.layout.act_pay)
public class PayActivity extends SdkWebFragment {

    @UIView(R.id.webView)
    WebView webView;
    @UIView(R.id.payWebLayout)
    RelativeLayout payWebLayout;

    /**
     * finish emits DETACH here; pollPayResult binds its query to this subject, so a pending answer
     * is dropped once the screen closes.
     */
    protected BehaviorSubject lifecycleSubject = BehaviorSubject.create();

    private PaymentInfo paymentInfo;
    private OrderInfo orderInfo = null;
    /**
     * Starts at the same code that onPayCancel sets, so closing without any result reports a
     * cancel.
     */
    private int payResultCode = 4145;
    /**
     * Counts the delayed runs of schedulePayPoll and is never reset.
     */
    private int retryCount = 1;
    /**
     * Cashier page URL saved when payCall opens a payment link; once it is set, further payCall
     * calls are ignored.
     */
    private String currentUrl;
    /**
     * True when the version 3 SDK class was found; onResume then skips polling.
     */
    private boolean useNewSdk = false;
    /**
     * Set when a link leaves the WebView after a payment link was opened; onResume consumes it.
     */
    private boolean resumePending = false;

    private void loadPaymentPage() {
        // The intent must carry the "sdk_pay_info" extra, and its price must parse as a float, or
        // this throws.
        paymentInfo = getIntent().getParcelableExtra("sdk_pay_info");
        // Built now so that finish can report an order even if no result arrives; the pay
        // callbacks rebuild it with the payWay chosen later.
        orderInfo = OrderInfo.build(payWay, Float.parseFloat(paymentInfo.getPrice()), paymentInfo.getOrderId(), getPayWayName());

        // Query parameters for the cashier page; toUrlParams adds game_name and URL-encodes every
        // value.
        Map<String, String> payMap = new HashMap<>();
        payMap.put("userid", GameSdkDelegate.defaultSDK().getUuidReal());
        payMap.put("sessionid", GameSdkDelegate.defaultSDK().getUsid());
        payMap.put("goods_name", paymentInfo.getTitle());
        payMap.put("goods_desc", paymentInfo.getDescription());
        payMap.put("pay_price", paymentInfo.getPrice());
        payMap.put("order_id", paymentInfo.getOrderId());
        payMap.put("notifyurl", paymentInfo.getNotifyUrl());
        payMap.put("appId", GameSdkDelegate.defaultSDK().game().getAppId());

        // The version 3 SDK is present when its version class can be found
        int version3;
        try {
            Class.forName("com.valmelor.gamesdk.XKVersion");
            payMap.put("version", "3");
            version3 = 1;
            useNewSdk = true;
        } catch (Exception e) {
            version3 = 0;
            e.printStackTrace();
        }

        // With ExtraData on the classpath, the extra string is read as JSON for the server name
        // and extra fields. If the class is missing or parsing throws, the raw string is sent as
        // servername.
        try {
            Class.forName("com.valmelor.gamesdk.keep.ExtraData");
            if (!TextUtils.isEmpty(paymentInfo.getExtraData())) {
                Log.e("TAG", paymentInfo.getExtraData());
                ExtraData extraData = new Gson().fromJson(paymentInfo.getExtraData(), ExtraData.class);
                if (!TextUtils.isEmpty(extraData.serverName)) payMap.put("servername", extraData.serverName);
                if (!TextUtils.isEmpty(extraData.extraData)) payMap.put("extra", extraData.extraData);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(paymentInfo.getExtraData())) payMap.put("servername", paymentInfo.getExtraData());
        }

        payMap.put("channel_id", GameSdkDelegate.defaultSDK().game().getChannelId());

        String url;
        // The version 3 flag picks the charge page over the chargeh5 page.
        if (version3 != 0) {
            url = "https://api.paysdk.example/index/charge";
        } else {
            url = "https://api.paysdk.example/index/chargeh5";
        }
        load(ServerUrl.of(url) + "?" + toUrlParams(payMap));
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Binding comes first, since setupWebView and the pay calls below use the bound webView
        // and payWebLayout.
        inject = ViewBinder.bind(this);
        setupWebView(webView);
        registPayPlugin();
        loadPaymentPage();
    }

    @Override
    public void load(String uri) {
        // Lets the base class see the URI before the WebView starts loading it.
        super.load(uri);
        webView.loadUrl(uri);
    }

    @Override
    public void payCall(int payWay, String param) {

        // A payment link that is already open blocks a second payCall, and an empty parameter does
        // nothing.
        if (!TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(param)) return;

        Log.e("TAG", param);

        // The overlay becomes child 1 of payWebLayout, above the WebView at index 0; onResume
        // looks it up by that index.
        payWebLayout.addView(new PayStateLayout(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((PayStateLayout) payWebLayout.getChildAt(1)).setLoading();

        // Stored before dispatch so that the result callbacks build orderInfo with this pay way.
        this.payWay = payWay;

        // A URL parameter is a payment link: the cashier URL is kept and the link opens in the
        // same WebView, so later links off the cashier host pass through shouldOverrideUrlLoading.
        if (param.startsWith("http://") || param.startsWith("https://")) {
            currentUrl = webView.getUrl();
            load(param);
            return;
        }

        if (TextUtils.isEmpty(param)) return;

        // These three pay ways pass the raw parameter to safePay; an exception is only logged and
        // the loading overlay stays up.
        if (payWay == PAY_WECHAT || payWay == PAY_BANKS || payWay == PAY_QQ) {
            try {
                safePay(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (payWay == PAY_ALIPAY) {
            // 支付宝支付
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    String result;
                    try {
                        // PayTask.pay blocks, so it runs on the AsyncTask worker thread; an
                        // exception becomes an empty result.
                        result = new PayTask(getActivity()).pay(param, true);
                    } catch (Exception e) {
                        result = "";
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String alipayResult) {
                    super.onPostExecute(alipayResult);
                    PayResult result = new PayResult(alipayResult);
                    // With no status, the overlay stays up and nothing is reported.
                    if (TextUtils.isEmpty(result.getResultStatus())) {
                        return;
                    }
                    // Status 6001 is treated as a cancel and 9000 as success. onPaySuccess
                    // finishes by itself, while the other two branches call finish after their
                    // callback so the result gets reported.
                    if (result.getResultStatus().equals("6001")) {
                        Log.e("TAG", alipayResult);
                        onPayCancel();
                        finish();
                    } else if (result.getResultStatus().equals("9000")) {
                        onPaySuccess();
                    } else {
                        Log.e("TAG", alipayResult);
                        onPayFail(result.getMemo());
                        finish();
                    }
                }
            }.execute();
        }
    }

    public static String toUrlParams(Map<String, String> payparams) {

        // Writes game_name into the caller's map, so the map passed in is changed.
        MapUtils.checkNotNull(payparams).put("game_name", GameSdkDelegate.defaultSDK().game().getGameName());

        String info = "";

        boolean first = true;

        // Keys follow HashMap order, not insertion order; for example {"a"="x y"} plus game_name
        // gives "a=x+y" and the game_name pair joined by "&" in either order.
        for (String key : payparams.keySet()) {
            String value = payparams.get(key);
            try {
                if (first) {
                    info += key + "=" + URLEncoder.encode(value, "utf-8");
                    first = false;
                } else {
                    info += "&" + key + "=" + URLEncoder.encode(value, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // One failed encoding empties the whole query string rather than dropping one key.
                return "";
            }
        }
        return info;
    }

    void pollPayResult() {
        // Asks the server for the order status by app id, order id and user id; the query runs on
        // the io scheduler and the answer is handled on the main thread until DETACH.
        ApiFactory.create(AccountService.class).getService().queryPayResult(
                GameSdkDelegate.defaultSDK().game().getAppId(),
                paymentInfo.getOrderId(),
                GameSdkDelegate.defaultSDK().getUuidReal())
                .compose(LifecycleTransformer.bindUntilEvent(lifecycleSubject, RxPresenter.PresenterEvent.DETACH))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Bean<PayRet>>() {
                    @Override
                    public void call(Bean<PayRet> retBean) {
                        // Only "succ" closes with success; any other status or an error schedules
                        // another poll.
                        if (retBean.data().status.equals("succ")) {
                            onPaySuccess();
                        } else {
                            schedulePayPoll();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        schedulePayPoll();
                    }
                });
    }

    // Polls the pay result again after 2.5 s, giving up after 24 tries
    void schedulePayPoll() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // retryCount starts at 1 and grows after each run, so runs 1 to 24 poll and the
                // 25th reports failure. Counting the first poll from onResume, that is 25 queries
                // over about 62 seconds.
                if (retryCount <= 24) {
                    pollPayResult();
                } else {
                    onPayFail("");
                    finish();
                }
                retryCount++;
            }
        }, 2500);
    }

    @Override
    public void finish() {
        // DETACH is emitted first to stop a pending poll. The result is reported after
        // super.finish, with whatever code the last callback set.
        lifecycleSubject.onNext(RxPresenter.PresenterEvent.DETACH);
        super.finish();
        CallbackHolder.onPayResult(payResultCode, orderInfo);
    }

    @OnClick(R.id.back)
    void onFinish() {
        onBackPressed();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPaySuccess() {
        payResultCode = 4144;
        // Rebuilt here because payCall may have changed payWay since loadPaymentPage built it.
        orderInfo = OrderInfo.build(payWay, Float.parseFloat(paymentInfo.getPrice()), paymentInfo.getOrderId(), getPayWayName());
        Toast.makeText(getActivity().getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPayFail(String msg) {
        // Does not finish; the callers call finish afterwards so that the failure code is
        // reported.
        payResultCode = 4146;
        orderInfo = OrderInfo.build(payWay, Float.parseFloat(paymentInfo.getPrice()), paymentInfo.getOrderId(), getPayWayName());
        Toast.makeText(getActivity().getApplicationContext(), "支付失败:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel() {
        // Like onPayFail, this leaves finishing to the caller.
        payResultCode = 4145;
        orderInfo = OrderInfo.build(payWay, Float.parseFloat(paymentInfo.getPrice()), paymentInfo.getOrderId(), getPayWayName());
        Toast.makeText(getActivity().getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; the positive button finishes with the current code, which is the
        // cancel code unless a callback changed it.
        final DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setMessage("是否取消本次支付?")
                .setPositiveText("退出支付")
                .setNegativeText("继续支付")
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.dismiss();
                        finish();

                    }
                })
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.dismiss();
                        // 继续支付
                    }
                }).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Only the cashier's own pages load in this view, which carries the JS bridge; other pages open in the browser.
        if (ServerUrl.onHostOf("https://api.paysdk.example", url)) {
            return false;
        }

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A link that left the WebView after a payment link was opened means the user went to
        // another app, so onResume will start polling.
        if (!TextUtils.isEmpty(currentUrl)) resumePending = true;

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per external hop. The overlay at child 1 exists here because currentUrl is
        // only set after payCall has added it.
        if (resumePending && !useNewSdk) {
            resumePending = false;
            ((PayStateLayout) payWebLayout.getChildAt(1)).setLoading();
            pollPayResult();
        }
    }
}
