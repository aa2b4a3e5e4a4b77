/*
 * Creates orders by calling the server's charge endpoint directly, then opens the order page and
 * checks its cells, newest-first order, paging to the end, and the reload offered after a failed
 * load. cell reads one column's TextView from the first child group of a freshly built adapter
 * row.
 */
package com.valmelor.realsdk.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.ui.UserCentre;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @Rule
    public final UserCentre centre = new UserCentre();

    /** The cashier page asked for, as the pay page asks for it: that is an order. */
    private void charge(String userid, int price) throws Exception {
        // Closing the response releases the connection; the server records every charge, and the
        // test later reads its time from that record.
        new OkHttpClient().newCall(new Request.Builder().url(centre.server.baseUrl() + "/index/charge?userid=" + userid
                + "&pay_price=" + price + "&game_name=Game" + price).build()).execute().close();
    }

    private static String cell(ListView list, int row, int column) {
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(column)).getText().toString();
    }

    @Test
    public void showsTheUsersOrdersNewestFirstAndPagesOnAtTheEnd() throws Exception {
        // Tester gets 25 orders priced 1 to 25, and another user gets one order that must never
        // appear. The first page is 20 orders and the footer (21); after paging it is 25 and the
        // footer (26), with Game1 at row 24.
        for (int i = 1; i <= 25; i++) charge(centre.user.userid, i);
        charge("someone-else", 99);
        OrderActivity page = UserCentre.page(centre.open(OrderActivity.class));
        ListView list = page.listView;
        Wait.until(() -> list.getAdapter() != null);

        assertEquals(21, list.getAdapter().getCount()); // 20 orders and the footer
        assertEquals("Game25", cell(list, 0, 1));
        assertEquals("￥25", cell(list, 0, 2));
        assertEquals("支付失败", cell(list, 0, 3));
        // The expected time comes from the 25th recorded charge (index 24, the Game25 order), cut
        // to a multiple of 1000 by /1000*1000 and then formatted to the minute.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(
                centre.server.received("index/charge").get(24).time / 1000 * 1000)), cell(list, 0, 0));

        list.setSelection(20);
        // Idling the list's looper runs the work setSelection posted before the list is measured
        // and laid out.
        shadowOf(list.getHandler().getLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> list.getAdapter().getCount() == 26);
        assertEquals("Game1", cell(list, 24, 1));
        // Once everything is loaded, the footer row shows 已加载全部数据.
        assertEquals("已加载全部数据", ((TextView) ((ViewGroup) list.getAdapter().getView(25, null, list)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aFailedLoadOffersAReload() throws Exception {
        charge(centre.user.userid, 6);
        // An unknown session id makes the first load fail and show the reload layout. Restoring
        // the real session and tapping reload gives the single order and the footer (2).
        centre.sdk.setUsid("expired");
        OrderActivity page = UserCentre.page(centre.open(OrderActivity.class));
        Wait.until(() -> page.reloadLayout.getVisibility() == View.VISIBLE);

        centre.sdk.setUsid(centre.user.sessionid);
        page.getView().findViewById(R.id.reloadButton).performClick();
        Wait.until(() -> page.listView.getAdapter() != null);
        assertEquals(View.GONE, page.reloadLayout.getVisibility());
        assertEquals(2, page.listView.getAdapter().getCount());
    }
}
