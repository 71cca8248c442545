/*
 * Reports whether the system-wide master auto-sync setting for all accounts is on, read through
 * ContentResolver.
 */
package com.device.monitor.settings;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Account auto-sync switch.
 */
public class AutoSyncUtil {

    public static boolean isEnabled(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }
}
