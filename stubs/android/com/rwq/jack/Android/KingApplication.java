// Stand-in for the maker's framework: the Application base, holding the one instance and its KingData.
package com.rwq.jack.Android;

import android.app.Application;

public class KingApplication extends Application {
    public static KingApplication instance;
    private static KingData data;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static KingData getDataManager() {
        if (data == null || data.context != instance) data = new KingData(instance);
        return data;
    }
}
