package com.lantarex.kehuduan.base;

import com.amap.api.location.AMapLocationClient;
import com.lantarex.kehuduan.R;
import com.rwq.jack.Android.KingApplication;
import com.rwq.jack.Internet.user_method.CallServer;

/**
 * Sets the server's base URL and holds the one location client all screens share.
 */
public class BaseApplication extends KingApplication {
    private static AMapLocationClient locClient;

    @Override
    public void onCreate() {
        super.onCreate();
        CallServer.setBaseUrl(getString(R.string.server_url));
        locClient = new AMapLocationClient(this);
    }

    public static AMapLocationClient getLocClient() {
        return locClient;
    }
}
