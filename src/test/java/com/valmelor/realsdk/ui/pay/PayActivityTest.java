/*
 * Before each test, starts a server and a game Activity, logs a GameSdkDelegate user in through
 * its setters and asks it to pay order G-7 for 6.00. It then hosts the pay page that request
 * starts and takes the "YYKit" JavaScript bridge registered on the page's web view. Tests call the
 * bridge as the cashier page's script would, then check the single line reported to the pay
 * callback, the logout listener, dialogs, toasts and whether the host finishes. The PayTask and
 * IpaynowPlugin answers are static, so stop() resets them to unpaid after every test to keep each
 * test's starting state the same. NoticePage hosts the same kind of bridge in a plain WebFragment
 * to check that its pay callbacks are reached.
 */
package com.valmelor.realsdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.valmelor.gamesdk.keep.PaymentInfo;
import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.base.SdkWebFragment;
import com.valmelor.realsdk.base.WebFragment;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Every reported order string starts with this; each test appends the pay-way code, its name
     * and a closing brace.
     */
    private static final String ORDER = "OrderInfo{orderId=G-7, price=6.0, payWay=";
    /**
     * Each pay callback adds "code order" here. The singletonList asserts require exactly one
     * report per flow, so a second report fails them.
     */
    private final List<String> results = new ArrayList<>();
    private final List<Integer> logouts = new ArrayList<>();
    private SdkServer server;
    private Activity game;
    private ActivityController<ProxyActivity> host;
    private PayActivity pay;
    private SdkWebFragment.JsBridge bridge;

    /** A logged-in game asks to pay an order; the pay page opens in the host's ProxyActivity. */
    @Before
    public void openPayPage() throws Exception {
        server = SdkServer.start("example-app-key");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkDelegate sdk = new GameSdkDelegate();
        sdk.init(game, null, XKLogLevel.DEBUG, false, null, "1.0", (code, message) -> { });
        sdk.setUuid("10086");
        sdk.setUsid("session-1");
        sdk.setLogoutNotifyListener((code, message) -> logouts.add(code));
        // The JSON extra carries the server name and extra data, which show up URL-encoded in the
        // cashier URL as servername and extra.
        sdk.pay(new PaymentInfo("元宝", "60 元宝", "6.00", "G-7", "http://game.example/notify",
                "{\"serverName\":\"一区\",\"extraData\":\"role=7\"}"), (code, order) -> results.add(code + " " + order));
        // pay() starts a ProxyActivity from the game, and hosting that intent makes PayActivity
        // its only fragment.
        host = Robolectric.buildActivity(ProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pay = (PayActivity) host.get().getSupportFragmentManager().getFragments().get(0);
        // This is the same object the page's script reaches under the name YYKit.
        bridge = (SdkWebFragment.JsBridge) shadowOf(pay.webView).getJavascriptInterface("YYKit");
    }

    @After
    public void stop() {
        server.stop();
        // Resets the static answers so a paid answer set by one test does not carry over into the
        // next.
        PayTask.answerPaid(false);
        IpaynowPlugin.answerPaid(false);
    }

    @Test
    public void thePageLoadsTheOrdersCashierAtTheServer() throws Exception {
        String url = shadowOf(pay.webView).getLastLoadedUrl();
        // The cashier URL on the server stays in the web view, while a link to another site is
        // taken out of it.
        assertTrue(url, url.startsWith(server.baseUrl() + "/index/chargeh5?"));
        assertFalse(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, url));
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "https://elsewhere.example/"));
        // Values are checked in URL-encoded form: servername is 一区 encoded as UTF-8, and the = in
        // role=7 becomes %3D.
        for (String field : new String[]{"userid=10086", "sessionid=session-1", "order_id=G-7", "pay_price=6.00",
                "appId=1001", "servername=%E4%B8%80%E5%8C%BA", "extra=role%3D7", "goods_name=%E5%85%83%E5%AE%9D"}) {
            assertTrue(field, url.contains(field));
        }
        // Fetching the URL directly shows the server renders the order as unpaid.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("订单状态：未支付"));
        }
    }

    @Test
    public void backThenLeaveReportsCancelled() {
        // Back only asks for confirmation; confirming reports cancelled (4145) with pay way 0 and
        // finishes the host.
        host.get().onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消本次支付?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the callback that confirming posted, before results is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("4145 " + ORDER + "0 新快支付}"), results);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void webPayShowsTheOverlayAndFailsWhenTheServerNeverSeesItPaid() throws Exception {
        new URL(shadowOf(pay.webView).getLastLoadedUrl()).openStream().close(); // the web view's load
        String webPay = server.baseUrl() + "/index/wappay?order_id=G-7";
        // Pay way 0 with a URL loads that URL in the web view and adds the state overlay as the
        // layout's second child.
        assertTrue(bridge.pay("0", webPay));
        ShadowLooper.idleMainLooper();
        PayStateLayout overlay = (PayStateLayout) pay.payWebLayout.getChildAt(1);
        assertEquals("获取充值数据中", overlay.getText().getText().toString());
        assertEquals(webPay, shadowOf(pay.webView).getLastLoadedUrl());

        // The web-pay page hands on to the wallet app; back in the game, the page asks the server.
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "weixin://wap/pay?order_id=G-7"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.get()).getNextStartedActivity().getAction());
        host.pause().resume();
        // Each step advances the main looper by 2.5 s and briefly lets the query threads reply,
        // for up to 400 steps; the loop stops as soon as a result arrives. The server sees 25
        // queries before the page reports 4146.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("4146 " + ORDER + "0 新快支付}"), results);
        assertEquals(25, server.received("index/query_pay").size());
        assertEquals("10086", server.received("index/query_pay").get(0).get("userid"));
    }

    @Test
    public void anEmptyPayLeavesNoOverlayAndAWebPayReportsItsWay() {
        // An empty URL adds no overlay, so the layout keeps its single child. A web pay with way
        // 53 followed by paysuccess reports paid with that way's name.
        bridge.pay("53", "");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pay.payWebLayout.getChildCount());
        bridge.pay("53", server.baseUrl() + "/index/wappay?order_id=G-7");
        bridge.paysuccess();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("4144 " + ORDER + "53 微信支付}"), results);
    }

    @Test
    public void leavingWhileThePageAsksTheServerEndsTheQueries() throws Exception {
        bridge.pay("0", server.baseUrl() + "/index/wappay?order_id=G-7");
        ShadowLooper.idleMainLooper();
        shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "weixin://wap/pay?order_id=G-7");
        host.pause().resume();
        // Finishing while queries are running reports cancelled once and stops polling, so at most
        // 2 queries are recorded across 60 steps of 2.5 s.
        bridge.finish();
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("4145 " + ORDER + "0 新快支付}"), results);
        assertTrue(server.received("index/query_pay").size() <= 2);
    }

    @Test
    public void paidAlipayReportsPaid() {
        // The Alipay answer arrives from another thread, so this polls for the result instead of
        // idling once.
        PayTask.answerPaid(true);
        assertTrue(bridge.pay("11", "out_trade_no=G-7"));
        Wait.until(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("4144 " + ORDER + "11 支付宝支付}"), results);
    }

    @Test
    public void paidIpayNowReportsPaid() {
        IpaynowPlugin.answerPaid(true);
        // For pay way 53 the answer is delivered through the main looper, so a single idle is
        // enough.
        bridge.pay("53", "{\"mhtOrderNo\":\"G-7\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("4144 " + ORDER + "53 微信支付}"), results);
    }

    @Test
    public void unpaidAlipayReportsCancelled() {
        // With the default unpaid answer, an Alipay pay is reported as cancelled and the host
        // finishes.
        bridge.pay("11", "out_trade_no=G-7");
        Wait.until(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("4145 " + ORDER + "11 支付宝支付}"), results);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void bridgeCallsReachTheirEffect() {
        // user() builds its JSON from the delegate's uid and session id, and an unknown pay way
        // (99) returns false.
        assertEquals("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"10086\",\"sid\":\"session-1\"}}", bridge.user());
        assertFalse(bridge.pay("99", "G-7"));
        bridge.toast("已下单");
        bridge.copy("G-7");
        bridge.loading("1");
        ShadowLooper.idleMainLooper();
        // Two toasts have been shown by this point, and copy has put G-7 into the game's
        // clipboard.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("G-7", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        // loading("0") dismisses the loading dialog and refresh reloads the web view once. back()
        // only opens the cancel confirmation without reporting; the cancel report comes from
        // finish().
        bridge.loading("0");
        bridge.refresh();
        bridge.back();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(1, shadowOf(pay.webView).getReloadInvocations());
        assertEquals("是否取消本次支付?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(results.isEmpty());
        bridge.finish();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("4145 " + ORDER + "0 新快支付}"), results);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void paysuccessFromThePageReportsPaid() {
        bridge.paysuccess();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("4144 " + ORDER + "0 新快支付}"), results);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void loginoutLogsOutClosesThePageAndReportsThePay() {
        // loginout sends 4132 to the logout listener, reports the pay as cancelled and closes the
        // page.
        bridge.loginout("0");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(4132), logouts);
        assertEquals(Collections.singletonList("4145 " + ORDER + "0 新快支付}"), results);
        assertTrue(host.get().isFinishing());
    }

    /** The notice page's base (NotifyFragment's), hosted as a page of its own. */
    public static class NoticePage extends WebFragment {
        /**
         * This list is static, so it is shared by every instance and is never cleared between
         * tests.
         */
        static final List<String> results = new ArrayList<>();
        WebView web;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // Keeps the web view it returns so that onCreated can set it up.
            return web = new WebView(getActivity());
        }

        @Override
        public void onCreated(Bundle state) {
            setupWebView(web);
            registPayPlugin(); // as NotifyFragment does
        }

        public void onPayFail(String errorCode) {
            results.add("fail");
        }

        public void onPaySuccess() {
            results.add("paid");
        }

        public void onPayCancel() {
            results.add("cancel");
        }
    }

    @Test
    public void noticePageBridgePaysShowsLoadingAndFinishes() {
        Intent intent = new Intent(game, ProxyActivity.class).putExtra("sdk_plugin_class", NoticePage.class.getName());
        ActivityController<ProxyActivity> notice = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        NoticePage page = (NoticePage) notice.get().getSupportFragmentManager().getFragments().get(0);
        WebFragment.JsBridge yy = (WebFragment.JsBridge) shadowOf(page.web).getJavascriptInterface("YYKit");
        // With the reset, unpaid answer, the way-53 pay reaches onPayCancel; after setting Alipay
        // to paid, the way-11 pay reaches onPaySuccess from another thread.
        assertTrue(yy.pay("53", "{\"mhtOrderNo\":\"G-7\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("cancel"), NoticePage.results);
        PayTask.answerPaid(true);
        assertTrue(yy.pay("11", "out_trade_no=G-7"));
        yy.loading("1");
        Wait.until(() -> NoticePage.results.contains("paid"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        yy.toast("hi");
        yy.finish();
        ShadowLooper.idleMainLooper();
        // Only yy.toast has shown a toast, and finish closes the notice host.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(notice.get().isFinishing());
    }
}
