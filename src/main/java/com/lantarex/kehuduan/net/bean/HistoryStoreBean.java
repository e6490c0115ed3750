package com.lantarex.kehuduan.net.bean;

/**
 * One search of the history (also posted as an event). The list is kept as JSON under "CACHE_STORE".
 */
public class HistoryStoreBean {
    private String lat;
    private String lng;
    private String city_code;
    private String keywords;

    public HistoryStoreBean(String lat, String lng, String city_code, String keywords) {
        this.lat = lat;
        this.lng = lng;
        this.city_code = city_code;
        this.keywords = keywords;
    }

    public String getKeywords() { return keywords; }
}
