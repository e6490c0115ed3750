/*
 * Collects shop, coupon and car ids, contact name and phone, an is_wash flag and service_str, all
 * as caller-formatted strings. Because the token is fetched during construction, build this object
 * only after the token has been stored.
 */
package com.lantarex.kehuduan.net.param;

public class OrderMakeParam extends TokenParams {
    private String shop_id;
    private String coupon_id;
    private String user_car_id;
    private String name;
    private String phone;
    private String is_wash;
    private String service_str;

    public OrderMakeParam(String shop_id, String coupon_id, String user_car_id, String name, String phone, String is_wash, String service_str) {
        this.shop_id = shop_id;
        this.coupon_id = coupon_id;
        this.user_car_id = user_car_id;
        this.name = name;
        this.phone = phone;
        this.is_wash = is_wash;
        this.service_str = service_str;
    }
}
