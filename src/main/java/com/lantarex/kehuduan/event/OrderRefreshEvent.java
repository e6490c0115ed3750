package com.lantarex.kehuduan.event;

/**
 * 订单已核验 (push with check "1"): reloads that order.
 */
public class OrderRefreshEvent {
    private String orderId;

    public OrderRefreshEvent(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
}
