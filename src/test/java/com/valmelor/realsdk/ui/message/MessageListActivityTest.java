/*
 * Puts N messages for tester on the server, sets the delegate's unread count to N, then opens the
 * message list page and drives its ListView by swiping, tapping and scrolling. It checks the row
 * titles, the unread count and paging. Robolectric lays nothing out by itself, so layout()
 * measures and places the list at 480x800 before any touch or scroll step that needs its child
 * rows. Row text is read from a fresh adapter view, so it does not depend on which rows are on
 * screen.
 */
package com.valmelor.realsdk.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.ui.UserCentre;
import com.valmelor.sdkserver.UserCentreRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    @Rule
    public final UserCentre centre = new UserCentre();
    private MessageListActivity page;

    private void open(int messages) {
        // Messages are added as title1 to titleN and the list shows the newest first, so row 0 is
        // titleN.
        for (int i = 1; i <= messages; i++) UserCentreRoutes.message(centre.server, centre.user, "title" + i, "<b>text " + i + "</b>");
        // The count is set by hand to match the seeded messages; the tests then check that the
        // page lowers it.
        centre.sdk.setMessageCount(messages);
        page = UserCentre.page(centre.open(MessageListActivity.class));
        // The adapter is only set after the server's reply, so the page is not usable until then.
        Wait.until(() -> page.listView.getAdapter() != null);
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.titleView)).getText().toString();
    }

    /** Swipes the first row to the left and taps its menu button. */
    private static void swipeAndTap(ListView list, int button) {
        layout(list);
        long t = SystemClock.uptimeMillis();
        // Using half the first row's height keeps the whole gesture inside row 0.
        int y = list.getChildAt(0).getHeight() / 2;
        // Going from x 400 to x 200 within 100 ms is a 200 px drag to the left, which must leave
        // the row's menu visible.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
        // Child 1 of the row is its menu; per the calls below, button 0 marks the message read and
        // button 1 deletes it.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(button).performClick();
    }

    @Test
    public void swipeMarksReadOrDeletesAndTheUnreadCountFollows() {
        open(3);
        ListView list = page.listView;
        assertEquals("title3", title(list, 0));

        swipeAndTap(list, 0); // 标记已读
        // Every count includes the footer row. Marking title3 read leaves title2, title1 and the
        // footer (3), and unread drops from 3 to 2; deleting title2 leaves title1 and the footer
        // (2), and unread drops to 1.
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(2, centre.sdk.getMessageCount());
        swipeAndTap(list, 1); // 删除
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, centre.sdk.getMessageCount());
        assertEquals("title1", title(list, 0));

        page.getView().findViewById(R.id.readedMessage).performClick();
        Wait.until(() -> page.listView1.getAdapter() != null);
        assertEquals(2, page.listView1.getAdapter().getCount()); // title3 and the footer
        assertEquals("title3", title(page.listView1, 0));
        // Showing the read tab hides the unread list's container.
        assertEquals(View.GONE, ((View) page.listView.getParent()).getVisibility());
    }

    @Test
    public void aMessageOpensInTheLocalPageAndCountsAsRead() {
        open(1);
        ListView list = page.listView;
        // Clicking a row opens the message in the web view and marks it read, so unread goes from
        // 1 to 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wait.until(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(0, centre.sdk.getMessageCount());
        // the page the app copied into its own storage on the first run
        assertTrue(new java.io.File(android.net.Uri.parse(url).getPath()).isFile());
        assertTrue(url.startsWith("file://" + page.getActivity().getFilesDir().getAbsolutePath()));

        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        assertEquals("javascript:insert('\\u003cb\\u003etext 1\\u003c/b\\u003e')", shadowOf(page.webView).getLastLoadedUrl());

        // The first back returns to the list layout; the second finishes the page.
        page.getView().findViewById(R.id.backToUser).performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.listLayout).getVisibility());
        page.getView().findViewById(R.id.backToUser).performClick();
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void pagesOnAtTheEndOfTheList() {
        open(25);
        ListView list = page.listView;
        // With 25 messages the first load shows 20 rows and the footer (21). Selecting row 20 and
        // reporting an idle scroll loads the rest, giving 25 rows and the footer (26), with the
        // oldest message, title1, at row 24.
        assertEquals(21, list.getAdapter().getCount());
        list.setSelection(20);
        layout(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> list.getAdapter().getCount() == 26);
        assertEquals("title1", title(list, 24));
    }

    @Test
    public void pagesOnWithoutRepeatsAfterAMessageIsMarkedRead() {
        open(25);
        ListView list = page.listView;
        // Marking title25 read leaves 24 unread messages, and the first page shows 20 rows.
        swipeAndTap(list, 0); // 标记已读: title25
        Wait.until(() -> list.getAdapter().getCount() == 20);
        // Each round lays the list out before and after selecting its last row, so the child views
        // match that position when the idle scroll event fires; checking equality after the >=
        // wait also catches a load that adds too many rows.
        for (int count : new int[]{21, 25}) {
            layout(list);
            list.setSelection(list.getCount() - 1);
            layout(list);
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Wait.until(() -> list.getAdapter().getCount() >= count);
            assertEquals(count, list.getAdapter().getCount());
        }
        // Rows 0 to 23 must read title24 down to title1, so no message is repeated or skipped
        // across the loads.
        for (int row = 0; row < 24; row++) assertEquals("title" + (24 - row), title(list, row));
    }
}
