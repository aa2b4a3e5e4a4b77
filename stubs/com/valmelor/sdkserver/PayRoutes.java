package com.valmelor.sdkserver;

import static com.valmelor.sdkserver.SdkServer.html;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's cashier (the older SDK's pay page): the cashier page that the pay
 * page's web view loads, the web-pay page it may hand on to, and the pay query. An order is known
 * once its cashier page was asked for; no order is ever paid, so every answer says unpaid.
 */
public class PayRoutes {
    private final Map<String, SdkServer.Request> orders = new ConcurrentHashMap<>();
    private final String base;

    private PayRoutes(String base) {
        this.base = base;
    }

    public static void register(SdkServer server) {
        PayRoutes pay = new PayRoutes(server.baseUrl());
        server.route("index/chargeh5", pay::cashier);
        server.route("index/charge", pay::cashier);
        server.route("index/wappay", request -> page("等待支付", "<p>订单 " + html(request.get("order_id"))
                + " 等待支付</p><script>location.href='weixin://wap/pay?order_id=" + url(request.get("order_id"))
                + "';</script>"));
        server.route("index/query_pay", request -> pay.orders.containsKey(request.get("orderid"))
                ? SdkServer.ok(SdkServer.map("orderid", request.get("orderid"), "status", "unpaid"))
                : SdkServer.fail(1, "订单不存在"));
    }

    /** The cashier page of the order in the request: its goods, price and state, and a button per pay way. */
    private Object cashier(SdkServer.Request request) {
        String id = request.get("order_id");
        if (id.isEmpty()) return page("收银台", "<p>缺少订单号</p>");
        orders.put(id, request);
        String price = request.get("pay_price");
        return page("收银台", "<h3>" + html(request.get("goods_name")) + "</h3><p>" + html(request.get("goods_desc"))
                + "</p><p>金额：￥" + html(price) + "</p><p>订单状态：未支付</p><p id=\"user\"></p>"
                + button("11", "支付宝", "out_trade_no=" + url(id) + "&total_amount=" + url(price))
                + button("53", "微信支付", "{\"mhtOrderNo\":\"" + id + "\",\"mhtOrderAmt\":\"" + price + "\"}")
                + button("0", "网页支付", base + "/index/wappay?order_id=" + url(id))
                + "<script>document.querySelectorAll('button').forEach(function (b) {"
                + " b.onclick = function () { YYKit.pay(b.dataset.way, b.dataset.param); }; });"
                + " try { document.getElementById('user').textContent = '账号：' + JSON.parse(YYKit.user()).data.uid; }"
                + " catch (e) {}</script>");
    }

    private static String button(String way, String name, String param) {
        return "<button data-way=\"" + way + "\" data-param=\"" + html(param) + "\">" + name + "</button>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String url(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
