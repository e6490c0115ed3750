package com.lantarex.kehuduan.event;

/**
 * 切换订单状态: the tab index, 0 all to 4 cancelled.
 */
public class OrderEvent {
    private int type;

    public OrderEvent(int type) { this.type = type; }
    public int getType() { return type; }
}
