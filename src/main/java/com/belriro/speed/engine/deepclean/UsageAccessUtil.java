/*
 * Checks for and asks for usage-access permission, and reads recent usage data through
 * UsageStatsManager. hasUsageAccessSettings tells whether the settings screen exists, and
 * openUsageAccessSettings opens it for a result. hasRecentUsageStats tests access by querying the
 * last 3 minutes, and queryUsageEvents returns raw events for a window the caller picks. Both
 * queries return false or null when the service is missing.
 */
package com.belriro.speed.engine.deepclean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.belriro.speed.activity.BlueBatteryApplication;

import java.util.List;

/**
 * 使用统计（UsageStats）权限检测与查询工具。
 */
public class UsageAccessUtil {

    // ---- 设置页检测 ----

    /**
     * 检查系统中是否存在使用统计访问设置页。
     */
    public static boolean hasUsageAccessSettings() {
        // Below API 21 the settings action does not exist, so false is returned without a query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // MATCH_DEFAULT_ONLY counts only activities that accept an implicit start, which is
            // what openUsageAccessSettings relies on.
            int size = BlueBatteryApplication.getAppContext().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            return size > 0;
        }
        return false;
    }

    // ---- 使用统计查询 ----

    /**
     * 查询最近 3 分钟内的使用统计。
     *
     * @return 查询结果非空返回 true；服务不可用或无结果返回 false
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean hasRecentUsageStats() {
        UsageStatsManager usageStatsManager = (UsageStatsManager)
                BlueBatteryApplication.getAppContext().getSystemService("usagestats");
        if (usageStatsManager == null) {
            return false;
        }
        long endTime = System.currentTimeMillis();
        // 180000 ms = 3 minutes. Without usage access the system returns an empty list, so this
        // also works as a permission check.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, endTime - 180000, endTime);
        return stats != null && !stats.isEmpty();
    }

    /**
     * 拉起使用统计权限设置页供用户授权。
     */
    public static void openUsageAccessSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // 1009 is the request code the calling activity gets back in onActivityResult.
            activity.startActivityForResult(intent, 1009);
        }
    }

    /**
     * 返回最近一段时间内的使用事件。
     *
     * @param context     Context（需要 usagestats 系统服务）
     * @param windowMs    向前查询的毫秒数；不大于 0 或不小于当前时间戳时按 10 秒处理
     * @return 事件集合，若 USAGE_STATS 服务不可用则返回 null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static UsageEvents queryUsageEvents(Context context, long windowMs) {
        UsageStatsManager usageStatsManager = (UsageStatsManager)
                context.getSystemService("usagestats");
        if (usageStatsManager == null) {
            return null;
        }
        long endTime = System.currentTimeMillis();
        // A window of zero or less, or one reaching back before time zero, falls back to 10 s. For
        // example, windowMs 60000 queries the last minute.
        long startTime = endTime - (windowMs <= 0L || windowMs >= endTime ? 10000L : windowMs);
        return usageStatsManager.queryEvents(startTime, endTime);
    }
}
