/*
 * Converts coordinates between the WGS-84, GCJ-02 and BD-09 systems. The private forward step
 * wgs2GCJ adds a polynomial and sine offset. gcj2WGSExactly inverts that step by running it
 * repeatedly and subtracting the error each time. gcj2BD09 applies a small shift in polar form.
 */
package com.lantarex.kehuduan.utils;

/**
 * Coordinate conversions; every array is {lat, lng}.
 */
public class BDToGPS {
    /**
     * A is the semi-major axis in metres and EE the eccentricity squared of the ellipsoid the
     * offset uses; X_PI scales degrees for the BD-09 shift.
     */
    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;

    /** WGS-84 -> GCJ-02. */
    private static double[] wgs2GCJ(double lat, double lng) {
        // The offset terms are built relative to longitude 105 and latitude 35. dLat and dLng
        // first come out as distances and are turned into degrees further down.
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double rad = lat / 180.0 * Math.PI, magic = 1 - EE * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        // Divides by the meridian radius of curvature at this latitude, which turns the latitude
        // distance into degrees.
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sq) * Math.PI);
        // Uses the radius of the parallel (the prime vertical radius times the cosine of the
        // latitude), so one unit of longitude offset becomes more degrees toward the poles.
        dLng = dLng * 180.0 / (A / sq * Math.cos(rad) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** GCJ-02 -> WGS-84, refined until the forward conversion is within 1e-7 degree. */
    public static double[] gcj2WGSExactly(double lat, double lng) {
        double wLat = lat, wLng = lng;
        // Fixed-point iteration: the GCJ point is the first guess; each round maps the guess
        // forward and moves it back by the error. It stops after 50 rounds at most, and then
        // returns the last estimate even if that is not within 1e-7.
        for (int i = 0; i < 50; i++) {
            double[] g = wgs2GCJ(wLat, wLng);
            double dLat = g[0] - lat, dLng = g[1] - lng;
            if (Math.abs(dLat) < 1e-7 && Math.abs(dLng) < 1e-7) break;
            wLat -= dLat;
            wLng -= dLng;
        }
        return new double[]{wLat, wLng};
    }

    /** GCJ-02 -> BD-09. */
    public static double[] gcj2BD09(double lat, double lng) {
        // Adds a tiny latitude-dependent term to the radius and a longitude-dependent term to the
        // angle; the result is then shifted by 0.006 degrees of latitude and 0.0065 degrees of
        // longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
