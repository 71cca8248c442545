package com.belriro.speed.util;

import android.app.ActivityManager;
import android.content.Context;

import com.belriro.speed.engine.statistics.CommonStatistics;

import java.util.List;

/**
 * Statistics of the clean jobs, and the count of running processes the battery estimate uses.
 */
public class CleanStatistics {

    /** The number of running app processes. */
    public static int getProcessCount(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        return processes == null ? 0 : processes.size();
    }

    /** Logs a battery-saving clean with the minutes of use it gained. */
    public static void recordClean(int extendMinutes) {
        CommonStatistics.logEventWithExtra("c000_save_clean", String.valueOf(extendMinutes));
    }

    /** Logs a deep clean with the minutes of use it gained. */
    public static void uploadDeepClean(int extendMinutes) {
        CommonStatistics.logEventWithExtra("c000_tool_deepclean_clean", String.valueOf(extendMinutes));
    }
}
