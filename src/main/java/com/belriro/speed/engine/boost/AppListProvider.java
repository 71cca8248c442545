package com.belriro.speed.engine.boost;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.belriro.speed.activity.BlueBatteryApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Installed apps, for the lists shown when no running app is known.
 */
public class AppListProvider {

    /** Installed apps that are not system apps, this app left out. */
    public static List<ApplicationInfo> getInstalledApps() {
        Context context = BlueBatteryApplication.getAppContext();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }

    /** The apps a clean offers by default: installed apps that a boost does not skip. */
    public static List<ApplicationInfo> getDefaultApps() {
        List<ApplicationInfo> apps = getInstalledApps();
        for (Iterator<ApplicationInfo> it = apps.iterator(); it.hasNext(); ) {
            if (BoostEngine.isExcludedPackage(it.next().packageName)) {
                it.remove();
            }
        }
        return apps;
    }
}
