package com.lantarex.kehuduan.net.param;

/**
 * Names one order id, with the token fetched at construction.
 */
public class QuitOrderParam extends TokenParams{
    private String order_id;

    public QuitOrderParam(String order_id) {
        this.order_id = order_id;
    }
}
