/*
 * Holds one location fix as plain strings so it can be stored as JSON and read back; setContent
 * fills all six fields from an AMapLocation.
 */
package com.lantarex.kehuduan.net.bean;

import com.amap.api.location.AMapLocation;

/**
 * The last location fix, kept as JSON under "LOCATION". Coordinates stay in text form.
 */
public class LocationBean {
    private String latitude;
    private String longitude;
    private String city;
    private String city_code;
    private String ad_code;
    private String district;

    /**
     * Copies a successful fix.
     */
    public void setContent(AMapLocation location) {
        // String.valueOf writes the double as the shortest text that parses back to the same
        // value, so 31.2304 is stored as "31.2304" and round-trips exactly.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        city = location.getCity();
        city_code = location.getCityCode();
        ad_code = location.getAdCode();
        district = location.getDistrict();
    }

    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getCity_code() { return city_code; }
    public String getAd_code() { return ad_code; }
    public String getDistrict() { return district; }
}
