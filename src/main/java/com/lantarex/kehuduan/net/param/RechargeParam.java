/*
 * Pairs a card id with a paytype string; the token comes from TokenParams at construction.
 */
package com.lantarex.kehuduan.net.param;

public class RechargeParam extends TokenParams{
    private String card_id;
    private String paytype;

    public RechargeParam(String card_id, String paytype) {
        this.card_id = card_id;
        this.paytype = paytype;
    }
}
