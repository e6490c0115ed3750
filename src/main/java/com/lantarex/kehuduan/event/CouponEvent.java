/*
 * Carries a chosen coupon's id and name, set once in the constructor, id first.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择优惠券
 */
public class CouponEvent {
    private String id;
    private String name;

    public CouponEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
