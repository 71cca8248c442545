package com.device.monitor.settings;

import android.content.Context;
import android.provider.Settings;

/**
 * Screen brightness: automatic mode and the manual level (0-255).
 */
public class BrightnessUtil {
    /** Mode and level seen by the last isAdjusted call; -1 before the first. */
    private static int lastMode = -1;
    private static int lastBrightness = -1;

    public static boolean isAutoMode(Context context) {
        return getMode(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** True when the mode or the level differs from what the previous call saw. */
    public static synchronized boolean isAdjusted(Context context) {
        int mode = getMode(context);
        int brightness = getBrightness(context);
        boolean adjusted = mode != lastMode || brightness != lastBrightness;
        lastMode = mode;
        lastBrightness = brightness;
        return adjusted;
    }

    private static int getMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
}
