/*
 * Passes a single type string along with the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class CouponParam extends TokenParams{
    private String type;

    public CouponParam(String type) {
        this.type = type;
    }
}
