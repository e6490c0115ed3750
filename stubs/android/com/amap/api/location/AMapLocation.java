// Stand-in for the AMap location SDK: one location fix (error code 0) or an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String city, district, cityCode, adCode;

    AMapLocation() {
        super("lbs");
    }

    public int getErrorCode() { return errorCode; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
}
