/*
 * Shows the user's past orders as a paged list. onCreated asks OrderPresenter for the first page
 * with the cursor "-1", and the presenter answers through fillData or fillError. The first
 * fillData call sets up the footer, the adapter and the scroll listener. Later calls only append
 * to orders, the list that backs the adapter. Scrolling onto the footer asks for the next page,
 * using the last order's id as the cursor, until noMoreData is set.
 */
package com.valmelor.realsdk.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.base.BaseActivity;
import com.valmelor.realsdk.bean.Order;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.downloader.util.TimeFormatter;
import com.valmelor.realsdk.ui.order.mvp.OrderContract;
import com.valmelor.realsdk.ui.order.mvp.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

@UILayout(R.layout.act_order)
public class OrderActivity extends BaseActivity implements OrderContract.OrderView {

    @UIView(R.id.emptyLayout)
    View emptyLayout;

    @UIView(R.id.listView)
    ListView listView;
    @UIView(R.id.reloadLayout)
    View reloadLayout;
    @UIView(R.id.loadLayout)
    View loadLayout;


    private BaseAdapter adapter;
    /**
     * Backing list for the adapter; each page is appended to it and nothing is ever replaced.
     */
    private List<Order> orders = new ArrayList<>();
    private OrderPresenter orderPresenter;
    private View footerView;
    /**
     * Set when a page comes back short or empty; the scroll listener then stops asking for pages.
     */
    private boolean noMoreData = false;

    @Override
    public void fillData(List orders) {

        // A full page holds 20 orders; anything shorter is the last page
        if (orders == null || orders.size() != 20) {
            ((TextView) ((ViewGroup) footerView).getChildAt(0)).setText("已加载全部数据");
            // For example, a page of 20 orders keeps paging on, while 7 orders or null end it; the
            // footer's first child must be a TextView for the line above.
            noMoreData = true;
        }

        // The adapter is only set on the first response, so this branch means the first page and
        // every later page takes the else branch.
        if (listView.getAdapter() == null) {

            // The footer is added even for an empty result, so it is in place before any adapter
            // is set.
            listView.addFooterView(footerView);

            // An empty first page shows emptyLayout and returns before any adapter or scroll
            // listener exists, so no further page is requested from scrolling.
            if (orders == null || orders.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                noMoreData = true;
                return;
            }

            this.orders.addAll(orders);
            loadLayout.setVisibility(View.GONE);

            // Reads straight from orders, so notifyDataSetChanged after an append is enough to
            // show the new rows.
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return OrderActivity.this.orders.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Rows are recycled: only a null convertView inflates a new item, and the four
                    // bind calls below rewrite every text, so no old row data shows through.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_order_item, null);
                    }

                    // The item layout's first child is a ViewGroup whose children 0 to 3 are the
                    // time, contact, money and status TextViews, as the bind methods expect.
                    bindAddTime((ViewGroup) ((ViewGroup) convertView).getChildAt(0), position);
                    bindContactName((ViewGroup) ((ViewGroup) convertView).getChildAt(0), position);
                    bindMoney((ViewGroup) ((ViewGroup) convertView).getChildAt(0), position);
                    bindStatus((ViewGroup) ((ViewGroup) convertView).getChildAt(0), position);

                    return convertView;
                }

                void bindAddTime(ViewGroup convertView, int position) {
                    TextView addTime = (TextView) convertView.getChildAt(0);
                    addTime.setText(TimeFormatter.format(OrderActivity.this.orders.get(position).addtime));
                }

                void bindContactName(ViewGroup convertView, int position) {
                    TextView contactName = (TextView) convertView.getChildAt(1);
                    contactName.setText(OrderActivity.this.orders.get(position).contactname);
                }

                void bindMoney(ViewGroup convertView, int position) {
                    TextView money = (TextView) convertView.getChildAt(2);
                    money.setText("￥" + OrderActivity.this.orders.get(position).money);
                }

                void bindStatus(ViewGroup convertView, int position) {
                    TextView status = (TextView) convertView.getChildAt(3);
                    // Only the exact string "succ" counts as paid; a null, empty or any other
                    // status shows the failure text in red.
                    boolean succ = !TextUtils.isEmpty(OrderActivity.this.orders.get(position).status) && OrderActivity.this.orders.get(position).status.equals("succ");
                    status.setText(succ ? "支付成功" : "支付失败");
                    status.setTextColor(Color.parseColor(succ ? "#34C083" : "#ff243d"));
                }
            };
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Load the next page once the list has settled at its end
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // getCount includes the footer, so with 20 orders the last position is 20,
                        // the footer itself; settling there requests the page after the id of
                        // orders[19].
                        if (!noMoreData) orderPresenter.loadOrders(OrderActivity.this.orders.get(OrderActivity.this.orders.size() - 1).id);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            // Later pages are appended and the adapter redraws; an empty later page adds nothing.
            this.orders.addAll(orders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fillError() {
        // Only a failed first load shows the reload screen; a failed later page leaves the list as
        // is, and noMoreData stays false, so the next scroll to the end asks again.
        if (orders.size() == 0) reloadLayout.setVisibility(View.VISIBLE);
    }

    ViewBinder binder;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Views are bound before anything touches them, and the footer is inflated before the
        // request because fillData uses it.
        binder = ViewBinder.bind(this);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);

        orderPresenter = new OrderPresenter();
        // Attached before loadOrders so the presenter's answer can reach fillData or fillError.
        orderPresenter.attachView(this);
        orderPresenter.loadOrders("-1");
    }

    @Override
    public void onDestroy() {
        orderPresenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.reloadButton)
    void reloadClick() {
        reloadLayout.setVisibility(View.GONE);
        // Retries from the first page with the same "-1" cursor that onCreated uses.
        orderPresenter.loadOrders("-1");
    }

    @OnClick(R.id.finish)
    void onFinishClicked() {
        // Sets the shared exit flag before finishing; both exit handlers turn off the closing
        // transition with 0, 0.
        SdkFlags.exitRequested = true;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @OnClick(R.id.nullThing)
    void onNullThingClicked() {
    }

    @OnClick(R.id.back_user)
    void onBackToUserClick() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

}
