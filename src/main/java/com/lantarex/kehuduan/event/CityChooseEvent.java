/*
 * Carries a chosen city and district as four strings set in the constructor: city name, city code,
 * district area_id and district name.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择城市和区域: adCode is the district's area_id, district its name.
 */
public class CityChooseEvent {
    /**
     * city has no getter, so listeners read only the city code, area_id and district name.
     */
    private String city;
    private String cityCode;
    private String adCode;
    private String district;

    public CityChooseEvent(String city, String cityCode, String adCode, String district) {
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.district = district;
    }

    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getDistrict() { return district; }
}
