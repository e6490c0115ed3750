/*
 * Checks through the application's package manager whether an app is installed. It also starts
 * AMap navigation by building AMap's navi URI and sending it as a view intent to AMap's package.
 */
package com.lantarex.kehuduan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.rwq.jack.Android.KingApplication;

/**
 * Map apps: whether one is installed, and AMap's navigation by its URI.
 */
public class OpenApp {

    /**
     * Returns false only on NameNotFoundException; flag 0 asks for no extra package details.
     */
    public static boolean isInstallByRead(String packageName) {
        try {
            KingApplication.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** dev "1": the coordinates are WGS-84; style: AMap's route preference. */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat, String lon, String dev, String style) {
        // The parts are joined without URL encoding, and poiname is left out when it is null.
        String uri = "androidamap://navi?sourceApplication=" + sourceApplication + (poiname == null ? "" : "&poiname=" + poiname)
                + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent is pinned to AMap's package, so startActivity throws
        // ActivityNotFoundException when AMap is not installed; check with isInstallByRead first.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }
}
