/*
 * Reads the global airplane-mode setting. It is true only when stored as 1, and a missing setting
 * counts as off.
 */
package com.device.monitor.switches;

import android.content.Context;
import android.provider.Settings;

/**
 * Airplane mode switch.
 */
public class AirplaneModeUtil {

    public static boolean isEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }
}
