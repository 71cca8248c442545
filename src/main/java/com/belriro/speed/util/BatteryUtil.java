package com.belriro.speed.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import java.util.List;

/**
 * Battery, memory and storage readings. Battery values come from the sticky
 * ACTION_BATTERY_CHANGED broadcast; with none, they read 0.
 */
public class BatteryUtil {

    private static Intent batteryStatus(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent != null ? intent : new Intent();
    }

    /** Charge in percent, e.g. level 150 of scale 200 gives 75. */
    public static int getBatteryLevel(Context context) {
        Intent intent = batteryStatus(context);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    public static boolean isAcCharging(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public static boolean isUsbCharging(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /** Battery temperature in tenths of a degree Celsius, e.g. 315 for 31.5 degrees. */
    public static int getTemperature(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /** Battery voltage in millivolts. */
    public static int getVoltage(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /** Charge left in mAh as text, from the battery's charge counter; "N/A" when it has none. */
    public static String getCapacityText(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int microAh = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return microAh > 0 ? String.valueOf(microAh / 1000) : "N/A";
    }

    /** Used RAM in percent of the total. */
    public static int getRamUsage(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
    }

    /** Used internal storage in percent of the total. */
    public static int getStorageUsage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        return total > 0 ? (int) ((total - stat.getAvailableBytes()) * 100 / total) : 0;
    }

    /** Memory junk in MB: the memory (PSS) held by the running app processes other than this one. */
    public static int getJunkSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return 0;
        }
        long totalKb = 0;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                continue;
            }
            Debug.MemoryInfo[] info = manager.getProcessMemoryInfo(new int[]{process.pid});
            if (info != null && info.length > 0 && info[0] != null) {
                totalKb += info[0].getTotalPss();
            }
        }
        return (int) (totalKb / 1024);
    }
}
