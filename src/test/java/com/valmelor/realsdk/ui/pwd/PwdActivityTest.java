/*
 * Drives PwdActivity inside ProxyActivity under Robolectric, using the game context, sdk, user and
 * server that the UserCentre rule supplies. It covers moving from the overview to the other pages,
 * a password change that fails on mismatch, one the server refuses, and one that succeeds and
 * updates the account table. It also covers changing the bound mobile with a code sent to the old
 * number, and binding a mobile. Each test opens a fresh page with open(), reaches a fragment's
 * view through the page's child fragment manager, types into its EditTexts and clicks its buttons.
 */
package com.valmelor.realsdk.ui.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.ui.UserCentre;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PwdActivityTest {
    @Rule
    public final UserCentre centre = new UserCentre();
    private ActivityController<ProxyActivity> host;
    private PwdActivity page;

    @Before
    public void setUp() throws Exception {
        // Both flags are static and outlive a test, and UserActivityTest sets them to true, so
        // they are cleared before each test here.
        SdkFlags.pwdChanged = SdkFlags.pwdPageClosed = false;
    }

    /**
     * ProxyActivity is told which page class to host through the sdk_plugin_class extra. Passing
     * showMobilePage as true makes the page open on pager item 1, the bind page, as
     * bindsAMobileOnTheBindPage asserts.
     */
    private void open(boolean showMobilePage) {
        host = centre.open(new Intent(centre.game, ProxyActivity.class)
                .putExtra("sdk_plugin_class", PwdActivity.class.getName()).putExtra("showMobilePage", showMobilePage));
        page = UserCentre.page(host);
    }

    /**
     * Returns the view of the first child fragment of the given class. The AssertionError makes a
     * missing fragment fail with its class named, where a null would only surface later as an NPE.
     */
    private View pageView(Class<? extends Fragment> type) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type);
    }

    /**
     * The id must name an EditText inside that fragment's view, or the cast throws.
     */
    private void type(Class<? extends Fragment> type, int field, String text) {
        ((EditText) pageView(type).findViewById(field)).setText(text);
    }

    @Test
    public void theOverviewOffersWhatTheAccountCanChange() {
        // The default user has a bound mobile, so the bind row is gone. Pager items are 1 for
        // bind, 2 for change password and 3 for change mobile.
        open(false);
        View first = pageView(FirstFragment.class);
        assertEquals(View.GONE, first.findViewById(R.id.bindMobileLayout).getVisibility());
        first.findViewById(R.id.changePwd).performClick();
        assertEquals(2, page.viewPager.getCurrentItem());
        first.findViewById(R.id.changeMobile).performClick();
        assertEquals(3, page.viewPager.getCurrentItem());

        // The cleared mobile shows only on a new page, hence the second open(). With no mobile,
        // the change-mobile row is hidden and the bind row is offered.
        centre.sdk.setMobile("");
        open(false);
        first = pageView(FirstFragment.class);
        assertEquals(View.GONE, first.findViewById(R.id.changeMobileLayout).getVisibility());
        first.findViewById(R.id.bindMobile).performClick();
        assertEquals(1, page.viewPager.getCurrentItem());
        host.get().onBackPressed(); // the bind page returns to the overview
        assertEquals(0, page.viewPager.getCurrentItem());
    }

    @Test
    public void changesThePasswordOnTheServerAndInTheAccountDatabase() {
        // Seeds this user's account row with the password secret1, so the final query can prove
        // the row was rewritten.
        centre.sdk.getSqlite().getWritableDatabase().execSQL("INSERT INTO account_table (uuid, mobile, password) VALUES (?, ?, ?)",
                new Object[]{centre.user.userid, centre.user.mobile, "secret1"});
        open(false);
        page.showChangePawdPage();
        type(ChangePawdFragment.class, R.id.oldPassword, "secret1");
        type(ChangePawdFragment.class, R.id.newPassword, "secret2");
        // newPassword1 is the confirmation field. secret3 differs from secret2, so the page shows
        // the toast that the two new passwords do not match.
        type(ChangePawdFragment.class, R.id.newPassword1, "secret3");
        pageView(ChangePawdFragment.class).findViewById(R.id.ChangePawd).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        type(ChangePawdFragment.class, R.id.newPassword1, "secret2");
        pageView(ChangePawdFragment.class).findViewById(R.id.ChangePawd).performClick();
        // Success is seen only as the host finishing. After that, the user object, the pwdChanged
        // flag and the account row must all hold secret2.
        Wait.until(() -> host.get().isFinishing());
        assertEquals("secret2", centre.user.password);
        assertTrue(SdkFlags.pwdChanged);
        try (Cursor cursor = centre.sdk.getSqlite().getReadableDatabase().rawQuery(
                "SELECT password FROM account_table WHERE uuid=?", new String[]{centre.user.userid})) {
            cursor.moveToFirst();
            assertEquals("secret2", cursor.getString(0));
        }
        // sdk.bin lies in one folder for the whole run: leave no account for other tests
        centre.sdk.getSqlite().getWritableDatabase().execSQL("DELETE FROM account_table WHERE uuid=?", new Object[]{centre.user.userid});
    }

    @Test
    public void aWrongOldPasswordIsRefusedByTheServer() {
        open(false);
        page.showChangePawdPage();
        // The server, not the page, rejects the old password: the test waits for the toast saying
        // the old password is wrong, and the user's password stays secret1.
        type(ChangePawdFragment.class, R.id.oldPassword, "wrong");
        type(ChangePawdFragment.class, R.id.newPassword, "secret2");
        type(ChangePawdFragment.class, R.id.newPassword1, "secret2");
        pageView(ChangePawdFragment.class).findViewById(R.id.ChangePawd).performClick();
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", centre.user.password);
    }

    @Test
    public void changesTheBoundMobileWithACodeSentToTheOldOne() {
        open(false);
        page.showChangeMobilePage();
        View form = pageView(ChangeMobileFragment.class);
        // The old number 13800001111 is shown masked, keeping its first three and last four
        // digits.
        assertEquals("138****1111", ((EditText) form.findViewById(R.id.oldPhone)).getText().toString());
        form.findViewById(R.id.getCode).performClick();
        // The code goes to the old number, and the test reads it back from the server's account
        // records rather than from the page.
        Wait.until(() -> centre.server.accounts.lastCode("13800001111") != null);

        type(ChangeMobileFragment.class, R.id.oldMobileCode, centre.server.accounts.lastCode("13800001111"));
        type(ChangeMobileFragment.class, R.id.newPhone, "13900002222");
        form.findViewById(R.id.btnChangeMobile).performClick();
        Wait.until(() -> host.get().isFinishing());
        // Once the page closes, both the sdk and the user object carry the new number.
        assertEquals("13900002222", centre.sdk.getMobile());
        assertEquals("13900002222", centre.user.mobile);
    }

    @Test
    public void bindsAMobileOnTheBindPage() throws Exception {
        // The new account has an empty mobile, so open(true) lands on the bind page (pager item
        // 1).
        centre.logIn(centre.server.accounts.addAccount("binder", "secret1", ""));
        open(true);
        assertEquals(1, page.viewPager.getCurrentItem());
        // MobileFragment's bindMobile is an EditText, unlike FirstFragment's bindMobile, which the
        // overview test clicks.
        type(com.valmelor.realsdk.ui.common.MobileFragment.class, R.id.bindMobile, "13700003333");
        pageView(com.valmelor.realsdk.ui.common.MobileFragment.class).findViewById(R.id.get_bindMobileCode).performClick();
        Wait.until(() -> centre.server.accounts.lastCode("13700003333") != null);

        type(com.valmelor.realsdk.ui.common.MobileFragment.class, R.id.bindCode, centre.server.accounts.lastCode("13700003333"));
        // Clicking bindGetCode after the code is typed finishes the page, and the sdk then holds
        // the bound number.
        pageView(com.valmelor.realsdk.ui.common.MobileFragment.class).findViewById(R.id.bindGetCode).performClick();
        Wait.until(() -> host.get().isFinishing());
        assertEquals("13700003333", centre.sdk.getMobile());
    }
}
