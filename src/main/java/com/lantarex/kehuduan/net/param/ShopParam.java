/*
 * Holds the search inputs: position, city code, adcode, sort type, page, keywords and tip, with no
 * token field. Only page arrives as an int and is kept as decimal text, so 1 becomes "1"; every
 * other value, including null, is stored as passed.
 */
package com.lantarex.kehuduan.net.param;

public class ShopParam {
    private String lat;
    private String lng;
    private String city_code;
    private String adcode;
    private String sort_type;
    private String page;
    private String keywords;
    private String tip;

    public ShopParam(String lat, String lng, String city_code, String adcode, String sort_type, int page, String keywords, String tip) {
        this.lat = lat;
        this.lng = lng;
        this.city_code = city_code;
        this.adcode = adcode;
        this.sort_type = sort_type;
        this.page = String.valueOf(page);
        this.keywords = keywords;
        this.tip = tip;
    }
}
