/*
 * Logs one statistics event the first time each kind of permission prompt is opened, and stores a
 * per-kind boolean flag in the "sp_tool_user" preferences so later prompts of that kind are not
 * logged again. Each branch checks the flag, logs the event with a number from "1" to "5" as its
 * extra, and then sets the flag.
 */
package com.belriro.speed.activity.startup;

import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.CommonStatistics;

public class PermissionPromptHelper {
  // Reports the first opening of each permission prompt, keyed by its request code
  public static void checkPermissionPrompt(int requestCode) {
    // Codes 17 and 18 share one flag, so whichever comes first logs "1" and the other is then
    // skipped. Codes not listed here do nothing.
    if ((requestCode == 17 || requestCode == 18)) {
      if (!isPermissionPrompted("key_storage_pm")) {
        CommonStatistics.logEventWithExtra("a000_per_open", "1");
        markPermissionPrompted("key_storage_pm");
      }
    }
    if (requestCode == 11) {
      if (!isPermissionPrompted("key_location_pm")) {
        CommonStatistics.logEventWithExtra("a000_per_open", "2");
        markPermissionPrompted("key_location_pm");
      }
    }
    if (requestCode == 10) {
      if (!isPermissionPrompted("key_phone_pm")) {
        CommonStatistics.logEventWithExtra("a000_per_open", "3");
        markPermissionPrompted("key_phone_pm");
      }
    }
    if (requestCode == 888) {
      if (!isPermissionPrompted("key_float_pm")) {
        CommonStatistics.logEventWithExtra("a000_per_open", "4");
        markPermissionPrompted("key_float_pm");
      }
    }
    if (requestCode == 999) {
      if (!isPermissionPrompted("key_access_pm")) {
        CommonStatistics.logEventWithExtra("a000_per_open", "5");
        markPermissionPrompted("key_access_pm");
      }
    }
  }

  /**
   * A missing key reads as false, so every kind counts as not yet prompted on a fresh install.
   */
  private static boolean isPermissionPrompted(String key) {
    return SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getBoolean(key, false);
  }

  private static void markPermissionPrompted(String key) {
    SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").putBoolean(key, true).commit2();
  }
}
