// Stand-in for the AMap location SDK: startLocation reports one fix, read from the app's string
// resource "location_fix" (lat,lng,province,city,district,cityCode,adCode,address), to the
// listeners on the main looper. No setting or no ACCESS_FINE_LOCATION -> error code 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final String fix;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocation loc = locate();
            for (AMapLocationListener l : new ArrayList<>(listeners)) {
                l.onLocationChanged(loc);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int id = this.context.getResources().getIdentifier("location_fix", "string", this.context.getPackageName());
        fix = id == 0 ? null : this.context.getString(id);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call delivers a single fix, unlike the AMap client, which by default keeps locating at
     * an interval until stopLocation is called.
     */
    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    private AMapLocation locate() {
        AMapLocation loc = new AMapLocation();
        String[] f = fix == null ? new String[0] : fix.split(",", 8);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || f.length < 8) {
            loc.errorCode = 12;
        } else {
            loc.setLatitude(Double.parseDouble(f[0].trim()));
            loc.setLongitude(Double.parseDouble(f[1].trim()));
            loc.city = f[3];
            loc.district = f[4];
            loc.cityCode = f[5];
            loc.adCode = f[6];
        }
        return loc;
    }
}
