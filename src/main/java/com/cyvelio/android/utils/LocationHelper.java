package com.cyvelio.android.utils;

import android.location.Location;

/**
 * Conversions between WGS84 coordinates, Earth-centred Earth-fixed (ECEF) metres and local
 * east/north/up (ENU) metres.
 */
public class LocationHelper {

    private static final double WGS84_A = 6378137;
    private static final double WGS84_E2 = 0.00669437999014;

    /**
     * {x, y, z} ECEF metres of the location's latitude, longitude and altitude.
     */
    public static float[] WGS84toECEF(Location location) {
        double lat = Math.toRadians(location.getLatitude());
        double lon = Math.toRadians(location.getLongitude());
        double alt = location.getAltitude();
        double sinLat = Math.sin(lat);
        double n = WGS84_A / Math.sqrt(1 - WGS84_E2 * sinLat * sinLat);
        return new float[] {
                (float) ((n + alt) * Math.cos(lat) * Math.cos(lon)),
                (float) ((n + alt) * Math.cos(lat) * Math.sin(lon)),
                (float) ((n * (1 - WGS84_E2) + alt) * sinLat)
        };
    }

    /**
     * {east, north, up, 1} metres of the ECEF point relative to "here" (whose ECEF is ecefHere).
     */
    public static float[] ECEFtoENU(Location here, float[] ecefHere, float[] ecefPoint) {
        double lat = Math.toRadians(here.getLatitude());
        double lon = Math.toRadians(here.getLongitude());
        double sinLat = Math.sin(lat), cosLat = Math.cos(lat);
        double sinLon = Math.sin(lon), cosLon = Math.cos(lon);
        double dx = ecefPoint[0] - ecefHere[0];
        double dy = ecefPoint[1] - ecefHere[1];
        double dz = ecefPoint[2] - ecefHere[2];
        return new float[] {
                (float) (-sinLon * dx + cosLon * dy),
                (float) (-sinLat * cosLon * dx - sinLat * sinLon * dy + cosLat * dz),
                (float) (cosLat * cosLon * dx + cosLat * sinLon * dy + sinLat * dz),
                1
        };
    }
}
