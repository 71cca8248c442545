package com.belriro.speed.engine.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.entity.model.RunningAppInfo;
import com.belriro.speed.entity.model.WhiteListApp;
import com.belriro.speed.entity.msg.BoostMessages;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Phone boost: finds the running apps through ActivityManager and PackageManager and kills those
 * in the background that are neither system apps, nor this app, nor white-listed.
 */
public class BoostEngine {
    private static final String OWN_PACKAGE = "com.belriro.speed.cleaner";

    /** Running apps found by the last load. */
    private static volatile List<RunningAppInfo> loadedApps;

    public static void load(Context context) {
        loadedApps = getRunningApps(context);
    }

    /** Number of running apps of the last load; loads first if nothing was loaded. */
    public static int getProcessCount() {
        if (loadedApps == null) {
            load(BlueBatteryApplication.getAppContext());
        }
        return loadedApps.size();
    }

    /** Packages of the running processes, this app's included. */
    public static List<String> getRunningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Set<String> packages = new LinkedHashSet<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    Collections.addAll(packages, process.pkgList);
                }
            }
        }
        return new ArrayList<>(packages);
    }

    /** Running installed apps that are neither system apps nor white-listed; this app stays in. */
    public static List<RunningAppInfo> getRunningApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> whiteList = getWhiteListPackages();
        List<RunningAppInfo> apps = new ArrayList<>();
        for (String pkg : getRunningPackages(context)) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || whiteList.contains(pkg)) {
                    continue;
                }
                RunningAppInfo app = new RunningAppInfo();
                app.setPkgName(pkg);
                app.setName(info.loadLabel(pm).toString());
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // not an installed app
            }
        }
        return apps;
    }

    /**
     * Kills the background apps, then posts BoostFinishedEvent and sends the kill finish
     * broadcast that EngineManager and the low power clean listen to.
     */
    public static void startBoost(Context context) {
        List<String> packages = getKillablePackages(context);
        long freed = kill(context, packages);
        EventBus.getDefault().post(new BoostMessages.BoostFinishedEvent(freed, packages.size(), context.hashCode()));
        Intent intent = new Intent("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH");
        intent.putExtra("kill_app_size", packages.size());
        context.sendBroadcast(intent);
    }

    /** Kills the background apps and returns the bytes freed. */
    public static long cleanMemory(Context context) {
        return kill(context, getKillablePackages(context));
    }

    /** This app and white-listed apps are never boosted. */
    public static boolean isExcludedPackage(String packageName) {
        return OWN_PACKAGE.equals(packageName) || getWhiteListPackages().contains(packageName);
    }

    private static List<String> getKillablePackages(Context context) {
        List<String> packages = new ArrayList<>();
        for (RunningAppInfo app : getRunningApps(context)) {
            if (!app.getPkgName().equals(context.getPackageName())) {
                packages.add(app.getPkgName());
            }
        }
        return packages;
    }

    /** The bytes freed are the rise of the available memory. */
    private static long kill(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        long before = memory.availMem;
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
        am.getMemoryInfo(memory);
        return Math.max(0, memory.availMem - before);
    }

    private static List<String> getWhiteListPackages() {
        List<String> packages = new ArrayList<>();
        for (WhiteListApp app : WhiteListRepository.getInstance().getWhiteList()) {
            packages.add(app.getAppPkgName());
        }
        return packages;
    }
}
