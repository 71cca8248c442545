package com.belriro.speed.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.belriro.speed.adapter.ContextHolder;
import com.belriro.speed.entity.model.WhiteListApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about this app, the installed apps and the device. The members without a context use
 * ContextHolder's application context.
 */
public class SdkUtil extends ContextHolder {
    /** Taps closer than this count as one. */
    private static final long DOUBLE_CLICK_MILLIS = 500;
    private static long lastClickTime = -DOUBLE_CLICK_MILLIS;

    /**
     * The app's target SDK from its ApplicationInfo (the manifest's targetSdkVersion). 22 and
     * below means the install-time permission flow, 23 and above the runtime one.
     */
    public static int getTargetSdkVersion() {
        return getTargetSdkVersion(appContext);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The Android version of the device. */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getProductId(Context context) {
        return ChannelUtil.getCid(context);
    }

    /** The name of the process this runs in, e.g. the package name for the main process. */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /** The package's version name; "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /** The package's version code; 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.versionCode : 0;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package's label; "" when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.loadLabel(context.getPackageManager()).toString() : "";
    }

    /** The package's icon; null when it is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info != null ? info.loadIcon(context.getPackageManager()) : null;
    }

    /** Package names of every installed package. */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    public static List<String> getAppPackageNames(Context context) {
        return getInstalledPackageNames(context);
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** True when the package is force-stopped, or not installed. */
    public static boolean isAppStopped(Context context, String packageName) {
        ApplicationInfo info = getApplicationInfo(context, packageName);
        return info == null || (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    /** True when the user put the package on the boost white list. */
    public static boolean isWhitelisted(Context context, String packageName) {
        return !WhiteListApp.find(WhiteListApp.class, "M_APP_PKG_NAME = ?", packageName).isEmpty();
    }

    /** The first Google account on the device; "" when none is visible to the app. */
    public static String getGoogleAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }

    /** The battery charge in percent, shown as the power value of the daily report. */
    public static int getPowerValue(Context context) {
        return BatteryUtil.getBatteryLevel(context);
    }

    /** Opens the market link; nothing happens when no app can open it. */
    public static void openMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("SdkUtil", "no app opens " + url);
        }
    }

    /** True when called again within 500 ms of the last call. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }
}
