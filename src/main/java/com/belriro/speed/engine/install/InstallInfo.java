/*
 * Records first-launch facts for the installed user in the "sp_tool_user" preferences: a first-in
 * flag, an install version code and an install time. handleLaunch is the entry point. On the first
 * launch it stores the version and time, and on later launches it may mark the user in ABTest as
 * an upgrade user. getInstallTime and getInstallDays read the stored time back, and fall back to
 * the current time when none is stored.
 */
package com.belriro.speed.engine.install;

import com.belriro.speed.engine.abtest.ABTest;
import com.belriro.speed.engine.db.SharedPrefsHelper;

/**
 * 已安装用户信息
 */

public class InstallInfo {

    private InstallInfo() {
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static class InstallInfoHolder {
        private static final InstallInfo instance = new InstallInfo();
    }

    public static InstallInfo getInstance() {
        return InstallInfoHolder.instance;
    }

    public void handleLaunch() {
        // isFirstLaunch clears the stored flag as a side effect, so it is called once here; a
        // second call in the same launch would take the else branch.
        if (isFirstLaunch()) {
            saveInstallVersion();
            saveInstallTime();
        } else {
            if (isUpgradeUser()) {
                markUpgradeUser();
            }
        }
    }

    // 升级用户：安装时记录的版本号低于当前版本号
    public boolean isUpgradeUser() {

        // True only when the stored version code is below 1; when the key is absent, the default
        // of 1 makes it false.
        return 1 >
                SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getInt("key_user_install_version_code",
                        1);
    }

    public void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    public void saveInstallVersion() {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        prefsHelper.putInt("key_user_install_version_code", 1);
        prefsHelper.commit2();
    }

    private void saveInstallTime() {
        long time = System.currentTimeMillis();
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        prefsHelper.putLong("key_user_install_time", time);
        prefsHelper.commit2();
    }

    public long getInstallTime() {
        return SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getLong("key_user_install_time",
                System.currentTimeMillis());
    }

    public int getInstallDays() {
        long installTime = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getLong("key_user_install_time",
                System.currentTimeMillis());

        // Whole elapsed days plus one, so the install day counts as day 1: 36 hours after install
        // gives 1 + 1 = 2, and with no stored time the default "now" gives 1.
        int days = (int) ((System.currentTimeMillis() - installTime) / 86400000L + 1L);
        // Covers a stored time later than now: 1.5 days ahead truncates to -1, plus 1 is 0, which
        // is reported as 1.
        return days <= 0 ? 1 : days;
    }

    public boolean isFirstLaunch() {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        boolean firstIn = prefsHelper.getBoolean("key_user_is_first_in", true);
        if (firstIn) {
            prefsHelper.putBoolean("key_user_is_first_in", false);
            prefsHelper.commit2();
        }
        return firstIn;
    }
}
