/*
 * True only when the location service exists and its GPS provider is enabled. Network-based
 * location does not count.
 */
package com.device.monitor.switches;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS provider switch.
 */
public class GpsUtil {

    public static boolean isEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
