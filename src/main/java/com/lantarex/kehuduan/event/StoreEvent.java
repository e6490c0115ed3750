/*
 * Empty marker event that CouponFragment posts when a usable coupon is tapped.
 */
package com.lantarex.kehuduan.event;

public class StoreEvent {
}
