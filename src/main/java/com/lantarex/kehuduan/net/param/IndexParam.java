/*
 * Holds latitude, longitude and city code as strings, with no token field.
 */
package com.lantarex.kehuduan.net.param;

public class IndexParam {
    private String lat;
    private String lng;
    private String city_code;

    public IndexParam(String lat, String lng, String city_code) {
        this.lat = lat;
        this.lng = lng;
        this.city_code = city_code;
    }
}
