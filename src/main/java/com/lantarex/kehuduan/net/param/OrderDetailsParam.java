/*
 * Names one order id, with the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class OrderDetailsParam extends TokenParams {
    private String order_id;

    public OrderDetailsParam(String order_id) {
        this.order_id = order_id;
    }
}
