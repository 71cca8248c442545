/*
 * Stores user toggles as booleans in the "sp_user_setting" preferences through two shared helpers.
 * Each setter writes and commits one key, and each getter reads one key with a default.
 */
package com.belriro.speed.engine.setting;

import com.belriro.speed.engine.db.SharedPrefsHelper;

/**
 * User Settings
 */

public class UserSettings {

    public static void setShowHighTempPrompt(boolean show) {
        putBoolean("key_user_setting_is_show_high_temp_prompt", show);
    }

    public static boolean isShowHighTempPrompt() {
        // Every getter here defaults to true, so a toggle that was never set counts as on.
        return getBoolean("key_user_setting_is_show_high_temp_prompt", true);
    }

    public static void setLauncherChargeStatus(boolean show) {
        putBoolean("key_user_setting_is_launcher_charge_status", show);
    }

    public static boolean isLauncherChargeStatus() {
        return getBoolean("key_user_setting_is_launcher_charge_status", true);
    }

    public static void setShowPowerNewsPaper(boolean show) {
        putBoolean("key_user_setting_is_show_power_news_paper", show);
    }

    public static boolean isShowPowerNewsPaper() {
        return getBoolean("key_user_setting_is_show_power_news_paper", true);
    }

    public static void setShowChargeLocker(boolean show) {
        putBoolean("key_user_setting_is_show_charge_locker", show);
    }

    public static void putBoolean(String key, boolean show) {
        // Calls commit2 after each single put, so every setter is written on its own rather than
        // batched.
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance().openPrefs("sp_user_setting");
        prefsHelper.putBoolean(key, show);
        prefsHelper.commit2();
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance().openPrefs("sp_user_setting");
        // Read only, so no commit is needed.
        return prefsHelper.getBoolean(key, def);
    }
}
