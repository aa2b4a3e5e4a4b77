/*
 * Opens each user-centre page (real-name check, feedback, invitation, gift code, notice and web
 * entries) in its own ProxyActivity host and drives it against the rule's server as the logged-in
 * tester account. The test checks the toasts shown, the requests the server recorded and whether
 * the host finishes. open() replaces the host and the root view that type, click and text work on,
 * so those helpers only act on the most recently opened page.
 */
package com.valmelor.realsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.ui.certify.CertifyActivity;
import com.valmelor.realsdk.ui.feedback.FeedbackActivity;
import com.valmelor.realsdk.ui.invitation.EarnGoldActivity;
import com.valmelor.realsdk.ui.invitation.InvitationActivity;
import com.valmelor.realsdk.ui.invitation.WechatActivity;
import com.valmelor.realsdk.ui.tab.TabActivity;
import com.valmelor.realsdk.ui.user.UserActivity;
import com.valmelor.sdkserver.AccountRoutes;
import com.valmelor.sdkserver.SdkServer;
import com.valmelor.sdkserver.UserCentreRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCentrePagesTest {
    @Rule
    public final UserCentre centre = new UserCentre();
    /**
     * host and view are both replaced by every call to open().
     */
    private ActivityController<ProxyActivity> host;
    private View view;

    private void open(Class<?> page) {
        host = centre.open(page);
        view = UserCentre.page(host).getView();
    }

    private void type(int field, String text) {
        ((EditText) view.findViewById(field)).setText(text);
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The toast only appears after the server's reply arrives on another thread, so this polls for
     * it rather than checking once.
     */
    private void toastAfterReply(String toast) {
        Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void certifiesANameWithAnEighteenCharacterId() {
        open(CertifyActivity.class);
        type(R.id.certifyName, "张三");
        // Seventeen digits are rejected on the device with a toast, so no certify request reaches
        // the server; the eighteen-character number ending in X is then accepted.
        type(R.id.certifyNumber, "11010519491231002");
        click(R.id.certifyCertify);
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(centre.server.received("index/certify").isEmpty());

        type(R.id.certifyNumber, "11010519491231002X");
        click(R.id.certifyCertify);
        toastAfterReply("实名认证成功");
        // Certification shows up both in the delegate and in the server's record of the account.
        assertTrue(centre.sdk.userCertify());
        assertTrue(centre.user.certified);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void sendsFeedbackWithItsTypeContactAndText() {
        open(FeedbackActivity.class);
        // The page fills in the logged-in username (tester) on its own.
        assertEquals("乐游账号:  tester", text(R.id.mUserId));
        type(R.id.mConnectInfo, "13800001111");
        type(R.id.mQuestionInfo, "充值未到账");
        click(R.id.mFeedBackSubmit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        // Submitting without a question type is refused. Choosing dialog item 0 sets the label to
        // 充值问题 and sends type "1", as the asserts below show.
        click(R.id.feedBackSelecter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("充值问题", text(R.id.feedBackSelecter));
        type(R.id.mRoleName, "hero");
        click(R.id.mFeedBackSubmit);
        toastAfterReply("反馈成功");
        SdkServer.Request sent = centre.server.received("index/myfeedbackgame").get(0);
        assertEquals("1", sent.get("type"));
        assertEquals("充值未到账", sent.get("say"));
        assertEquals("hero", sent.get("rolename"));
        // No server name was ever given, so the field is left out of the request rather than sent
        // empty.
        assertFalse(sent.fields.containsKey("servername"));
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void aNewPlayerNamesTheInviterWhoseIncomeShowsInEarnGold() {
        // The second account, with an empty mobile number, is logged in so it can name tester as
        // its inviter.
        AccountRoutes.Account friend = centre.server.accounts.addAccount("friend", "secret1", "");
        centre.logIn(friend);
        open(InvitationActivity.class);
        click(R.id.btnGoNewGamer);
        type(R.id.friendName, "tester");
        click(R.id.btnSubmitFriendName);
        toastAfterReply("提交成功");
        // The first back click goes from the new-player form back to the selection page; only the
        // second finishes the host.
        click(R.id.btnLastPage);
        assertEquals(View.VISIBLE, view.findViewById(R.id.invitationSelectPage).getVisibility());
        assertFalse(host.get().isFinishing());
        click(R.id.btnLastPage);
        assertTrue(host.get().isFinishing());

        // Switching back to tester lets EarnGold show tester's income: 2.0 in total after the
        // friend named tester, and 0.0 for yesterday.
        centre.logIn(centre.user);
        open(EarnGoldActivity.class);
        Wait.until(() -> text(R.id.income_all).equals("2.0"));
        assertEquals("0.0", text(R.id.income_yestoday));
        click(R.id.btnCopyLink);
        // Copy puts exactly the link shown on the page into the game's clipboard, and that link
        // ends with the share path for tester.
        String link = ((ClipboardManager) centre.game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertEquals(text(R.id.myHttpUrl), link);
        assertTrue(link.endsWith("/aboutshare/share?name=tester"));
    }

    @Test
    public void redeemsAGiftCodeOnce() {
        // The code is created on the server; submitting the same code a second time is answered
        // with 兑换码无效.
        String code = UserCentreRoutes.giftCode(centre.server);
        open(WechatActivity.class);
        type(R.id.wechatCode, code);
        click(R.id.btnSubmitWechatCode);
        toastAfterReply("兑换成功!");
        click(R.id.btnSubmitWechatCode);
        toastAfterReply("兑换码无效");
    }

    @Test
    public void theNoticeAndWebEntriesOpenPagesThatReadTheirExtras() {
        // showNotify starts a TabActivity page from the game; the test then hosts that intent
        // itself, so the page reads its URL from the extras.
        centre.sdk.showNotify("http://notice.example/board", false);
        Intent notice = shadowOf(centre.game).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), notice.getStringExtra("sdk_plugin_class"));
        host = centre.open(notice);
        WebView web = UserCentre.page(host).getView().findViewById(R.id.webView);
        assertEquals("http://notice.example/board", shadowOf(web).getLastLoadedUrl());
        // A link to the SDK's own site stays in the page's view; one to another site opens in the browser.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, centre.server.baseUrl() + "/notice"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(host.get()).getNextStartedActivity().getDataString());

        // openWeb(1) starts a page that hosts UserActivity.
        centre.sdk.openWeb(1);
        assertEquals(UserActivity.class.getName(), shadowOf(centre.game).getNextStartedActivity().getStringExtra("sdk_plugin_class"));
    }
}
