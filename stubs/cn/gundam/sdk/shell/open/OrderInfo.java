// Stand-in for the UC game SDK (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.open;

/**
 * The order that a pay call reports in its events.
 */
public class OrderInfo {
    private String orderId;
    private String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }
}
