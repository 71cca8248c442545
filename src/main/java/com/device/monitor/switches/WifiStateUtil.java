/*
 * Each check reads the Wi-Fi state fresh from WifiManager. Without a manager, getState returns
 * WIFI_STATE_UNKNOWN, so both isEnabled and isEnabling return false.
 */
package com.device.monitor.switches;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi switch state, read from WifiManager.
 */
public class WifiStateUtil {

    private static int getState(Context context) {
        // The manager is taken from the application context rather than the caller's context.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? WifiManager.WIFI_STATE_UNKNOWN : manager.getWifiState();
    }

    public static boolean isEnabled(Context context) {
        return getState(context) == WifiManager.WIFI_STATE_ENABLED;
    }

    public static boolean isEnabling(Context context) {
        return getState(context) == WifiManager.WIFI_STATE_ENABLING;
    }
}
