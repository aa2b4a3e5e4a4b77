package valmelor.mobile.framework.object;

/**
 * Stand-in for the host framework's order states.
 */
public class Order {
    public static final int ORDER_CANCEL = 2;
}
