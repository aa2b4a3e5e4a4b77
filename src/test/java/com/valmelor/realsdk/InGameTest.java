/*
 * Runs the newer SDK's post-login flows end to end through ExampleGameActivity and the server. It
 * covers logout and the floating button, the signed pay page, the exit dialog and exit screen,
 * identity certification, the bind-mobile tip, the daily prompts and the forced notice page with
 * its script bridge. Screens are built from the intents the SDK starts, and game.callbacks lists
 * the game's callbacks by name, in the order they arrived.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.valmelor.center.ui.MobileActivity;
import com.valmelor.realsdk.http.bean.BeanUser;
import com.valmelor.realsdk.ui.ExitActivity;
import com.valmelor.realsdk.ui.IdentityActivity;
import com.valmelor.realsdk.ui.KyPayActivity;
import com.valmelor.realsdk.ui.NotifyActivity;
import com.valmelor.realsdk.ui.TipMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.support.widget.webview.KYWebKit;

/** The SDK's System.currentTimeMillis() follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valmelor.realsdk")
public class InGameTest extends InGame {

    @Test
    public void logoutLogsOutTellsTheGameAndHidesTheFloater() throws Exception {
        login(user("player1", "13800000001", true));
        ArrayList<View> floater = new ArrayList<>();
        // The floating button is found by its content description "floater".
        game.findViewById(android.R.id.content).findViewsWithText(floater, "floater",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // A successful login shows it.
        assertEquals(View.VISIBLE, floater.get(0).getVisibility());

        game.sdk.logout();

        assertFalse(game.sdk.isLogined());
        assertEquals(View.GONE, floater.get(0).getVisibility());
        // This is the whole callback history, so logout must add exactly one onLogout and nothing
        // else.
        assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess", "onLogout"), game.callbacks);
    }

    @Test
    public void payLoadsTheSignedCashierAndReportsTheCancel() throws Exception {
        Locale locale = Locale.getDefault();
        // A German default locale writes a decimal comma, so the 19.99 asserted below requires a
        // locale-independent dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            login(user("player2", "13800000002", true));
            // The amount 1999 is in hundredths: it reaches the URL as pay_price 19.99.
            game.sdk.pay(new Pay("1999", "60 元宝", "元宝", "order-1", "http://game.example/notify", "s1", null));
            KyPayActivity page = open(KyPayActivity.class);

            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl() + "/pay/payv2?"));
            assertEquals("19.99", Uri.parse(url).getQueryParameter("pay_price"));
            // No extra parameter is sent when the order's last field is null.
            assertNull(Uri.parse(url).getQueryParameter("extra"));
            // Loading the URL again from the test shows the server accepts it and renders the
            // unpaid cashier for this order and price.
            String cashier = fetch(url); // the server checks the sign
            assertTrue(cashier, cashier.contains("order-1") && cashier.contains("¥19.99") && cashier.contains("未支付"));

            page.findViewById(R.id.closePay).performClick();
            assertTrue(page.isFinishing());
            // Closing finishes the page, and the last thing the game hears is onPayCanceled.
            assertEquals("onPayCanceled", game.callbacks.get(game.callbacks.size() - 1));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backOnAMarketChannelAsksInADialog() throws Exception {
        // Positive, then negative: each back press gets its own dialog and exactly one callback.
        game.sdk.getPreferences().setMarketChannel(true);
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            game.sdk.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("onInitSuccess", "onExitSuccess", "onExitCanceled"), game.callbacks);
        // On this channel no screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backOpensTheExitScreenWithItsBanner() throws Exception {
        game.sdk.onBackPressed();
        ExitActivity exit = open(ExitActivity.class);
        // The banner view becomes visible once the exit-image answer arrives; that request carries
        // appId -1.
        Wait.until(() -> exit.findViewById(R.id.exitImage).getVisibility() == View.VISIBLE);
        assertEquals("-1", server.received("index/guideImageWhenExit").get(0).get("appId"));
        Wait.until(() -> { // Picasso's dispatcher hands out its results every 200 ms
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ((ImageView) exit.findViewById(R.id.exitImage)).getDrawable() != null;
        });
        // The image itself is fetched once.
        assertEquals(1, server.received("images/exit_banner.png").size());
        exit.findViewById(R.id.sureExit).performClick();
        // sureExit finishes the screen and reports onExitSuccess.
        assertTrue(exit.isFinishing());

        for (int button : new int[]{R.id.cancelExit, R.id.closePay}) {
            game.sdk.onBackPressed();
            ExitActivity again = open(ExitActivity.class);
            // The second and third screens show the banner at once, and the server is asked for it
            // only the first time.
            assertEquals(View.VISIBLE, again.findViewById(R.id.exitImage).getVisibility()); // cached
            again.findViewById(button).performClick();
            assertTrue(again.isFinishing());
        }
        assertEquals(1, server.received("index/guideImageWhenExit").size());
        // cancelExit and closePay both report onExitCanceled.
        assertEquals(Arrays.asList("onInitSuccess", "onExitSuccess", "onExitCanceled", "onExitCanceled"),
                game.callbacks);
    }

    @Test
    public void identityIsCertifiedOnTheServer() throws Exception {
        BeanUser.DataBean user = user("player3", "13800000003", false);
        login(user);
        IdentityActivity page = open(IdentityActivity.class);

        page.findViewById(R.id.submitIdentity).performClick();
        assertEquals("请输入完整的身份信息", ShadowToast.getTextOfLatestToast());
        // Empty fields stop the submit on the device: a toast shows and no request is sent.
        assertTrue(server.received("index/certify").isEmpty());

        ((EditText) page.findViewById(R.id.identityName)).setText("张三");
        ((EditText) page.findViewById(R.id.identityCard)).setText("11010519491231002X");
        page.findViewById(R.id.submitIdentity).performClick();
        Wait.until(page::isFinishing);
        assertTrue(user.isCertify());
        // A valid name and number finish the page and certify the user, both in the client's bean
        // and on the server.
        assertTrue(server.accounts.isCertified(user.getUserid()));
    }

    @Test
    public void identityRefusedByTheServerStaysOpen() throws Exception {
        BeanUser.DataBean user = user("player4", "13800000004", false);
        login(user);
        IdentityActivity page = open(IdentityActivity.class);
        ((EditText) page.findViewById(R.id.identityName)).setText("张三");
        ((EditText) page.findViewById(R.id.identityCard)).setText("110105194912310021");
        page.findViewById(R.id.submitIdentity).performClick();
        // The server refuses this number: its error toast shows, the page stays open and the bean
        // stays uncertified.
        Wait.until(() -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertFalse(user.isCertify());
    }

    @Test
    public void bindMobileTipOpensTheMobileScreenOrCloses() throws Exception {
        login(user("player5", "", true));
        // An empty mobile makes login open the bind-mobile tip.
        TipMobileActivity tip = open(TipMobileActivity.class);
        tip.findViewById(R.id.gotoBind).performClick();
        assertEquals(MobileActivity.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        // gotoBind starts MobileActivity and closes the tip.
        assertTrue(tip.isFinishing());

        login(user("player6", "", true));
        TipMobileActivity again = open(TipMobileActivity.class);
        again.findViewById(R.id.noTipMobile).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        // noTipMobile closes the tip without starting anything.
        assertTrue(again.isFinishing());
    }

    @Test
    public void promptsShowOnceADayPerUser() throws Exception {
        BeanUser.DataBean first = user("player7", "", false);
        for (int day = 0; day < 2; day++) {
            // The second round moves the Robolectric clock, which the instrumented SDK reads, one
            // day ahead.
            if (day > 0) ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
            login(first);
            open(TipMobileActivity.class);
            login(first); // the mobile tip was shown to this user today: the identity prompt comes next
            open(IdentityActivity.class);
            login(first);
            // Each login shows at most one prompt, the mobile tip first and then identity; the
            // third login that day shows none.
            assertNull(shadowOf(game).getNextStartedActivity());
        }
        // A different user on the same day still gets both prompts: the once-a-day record is kept
        // per user.
        BeanUser.DataBean second = user("player8", "", false); // the same day
        login(second);
        open(TipMobileActivity.class);
        login(second);
        open(IdentityActivity.class);
    }

    @Test
    public void forcedNoticeOpensThePageWithTheYYKitBridge() throws Exception {
        BeanUser.DataBean user = user("player9", "13800000009", true);
        user.setIsnoticeforce(1);
        user.setNoticeboardUrl("http://notice.example/notice");
        login(user);
        NotifyActivity page = open(NotifyActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // A forced notice with a URL opens NotifyActivity, which loads that URL.
        assertEquals("http://notice.example/notice", shadowOf(web).getLastLoadedUrl());

        KYWebKit kit = (KYWebKit) shadowOf(web).getJavascriptInterface("YYKit");
        assertEquals("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"" + user.getUserid()
                + "\",\"sid\":\"" + user.getSessionid() + "\"}}", kit.user());
        kit.toast("领取成功");
        kit.copy("GIFT-1");
        assertTrue(kit.pay("11", "alipay-order"));
        assertTrue(kit.pay("53", "ipaynow-order"));
        // pay returns true for 11 and 53 and false for 99.
        assertFalse(kit.pay("99", "order"));
        // The toast and clipboard work only shows after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("领取成功"));
        assertEquals("GIFT-1", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertFalse(page.isFinishing());
        kit.finish();
        ShadowLooper.idleMainLooper();
        // The bridge's finish also takes effect only after the looper runs.
        assertTrue(page.isFinishing());

        // Built directly with only a url extra, the page still works, and closeWindow finishes it.
        NotifyActivity other = Robolectric.buildActivity(NotifyActivity.class,
                new Intent().putExtra("url", "http://notice.example/notice")).setup().get();
        other.findViewById(R.id.closeWindow).performClick();
        assertTrue(other.isFinishing());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
