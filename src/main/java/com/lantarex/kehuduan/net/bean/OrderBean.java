/*
 * Holds the order/make reply; data.order_id is the id of the order just made, kept as text.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * order/make: the new order's id.
 */
public class OrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String order_id;

        public String getOrder_id() { return order_id; }
    }
}
