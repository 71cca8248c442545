package com.device.monitor.switches;

import android.content.Context;
import android.provider.Settings;

/**
 * Mobile data switch, kept by the system under the global setting "mobile_data".
 */
public class MobileDataUtil {

    public static boolean isEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }
}
