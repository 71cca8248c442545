package com.belriro.speed.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Labels of the apps behind a uid, for the power rank.
 */
public class AppInfoHelper {
    private static final AppInfoHelper INSTANCE = new AppInfoHelper();

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The label of the uid's package when it has exactly one; otherwise the uid's name, e.g.
     * "android.uid.system:1000" for a uid shared by system packages. "" for an unknown uid.
     */
    public String getAppLabel(int uid, PackageManager pm) {
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null && packages.length == 1) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packages[0], 0);
                return info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                return packages[0];
            }
        }
        String name = pm.getNameForUid(uid);
        return name != null ? name : "";
    }

    /** True for the name of a uid shared by system packages ("android.uid.*"). */
    public boolean isSystemApp(String label) {
        return label != null && label.startsWith("android.uid.");
    }
}
