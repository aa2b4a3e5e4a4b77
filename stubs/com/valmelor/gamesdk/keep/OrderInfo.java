package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's pay result data handed to the game: how and what was paid.
 */
public class OrderInfo {
    private int payWay;
    private float price;
    private String orderId;
    private String payWayName;

    public static OrderInfo build(int payWay, float price, String orderId, String payWayName) {
        OrderInfo info = new OrderInfo();
        info.payWay = payWay;
        info.price = price;
        info.orderId = orderId;
        info.payWayName = payWayName;
        return info;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", price=" + price + ", payWay=" + payWay + " " + payWayName + "}";
    }
}
