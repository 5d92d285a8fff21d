/*
 * Returns the device's last known GPS position as a two-element array, or null in three cases:
 * fine-location permission is missing, there is no location service, or the GPS provider has no
 * cached fix.
 */
package com.norvelin.reflect_android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {
    public static double[] getLatLng(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (lm == null) return null;
        // Reads only the cached fix without requesting a new one, so the result can be stale.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) return null;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        return new double[]{lng, lat}; //lng first, then lat
    }
}
