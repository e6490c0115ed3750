/*
 * Pairs an order id with a paytype string, plus the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class PayParam extends TokenParams{
    private String order_id;
    private String paytype;

    public PayParam(String order_id, String paytype) {
        this.order_id = order_id;
        this.paytype = paytype;
    }
}
