package com.lantarex.kehuduan.net.param;

/**
 * No token: shop details are public. The location gives the shop's distance.
 */
public class StoreDetailsParams {
    private String shop_id;
    private String lat;
    private String lng;

    public StoreDetailsParams(String shop_id, String lat, String lng) {
        this.shop_id = shop_id;
        this.lat = lat;
        this.lng = lng;
    }
}
