/*
 * Static helpers for the live-wallpaper feature. They build the picker intent that preselects
 * PowerCleanWallpaperService, gate the recommendation dialog, and read or write flags in the
 * "sp_user_setting" preferences. shouldShowRecommend depends on two of those flags:
 * markBackFromResultPage sets one and markRecommendShown sets the other. setFloatingWindowShown
 * both stores its flag and broadcasts it as a WallpaperSettingEvent.
 */
package com.belriro.speed.activity.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.wallpaper.PowerCleanWallpaperService;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class WallpaperUtils {
  /**
   * The dialog is skipped on devices with no activity that can handle the picker intent, because
   * its "try now" path would have nothing to open.
   */
  public static void showRecommendDialog(AppCompatActivity activity) {
    if (!canResolveWallpaperIntent(activity)) {
      return;
    }
    RecommendDialogFragment.show(activity.getSupportFragmentManager());
  }

  public static void startWallpaperPicker(Context context) {
    context.startActivity(createWallpaperIntent(context));
  }

  /**
   * The component extra makes the picker open directly on this app's wallpaper service rather than
   * the full list.
   */
  public static Intent createWallpaperIntent(Context context) {
    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    ComponentName component = new ComponentName(context, PowerCleanWallpaperService.class);
    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
    intent.putExtra("KEY_SET_WALLPAPER_FROM_APP", true);
    return intent;
  }

  public static boolean canResolveWallpaperIntent(Context context) {
    Intent intent = createWallpaperIntent(context);
    // resolveActivity returns null when no installed activity handles the intent.
    return intent.resolveActivity(context.getPackageManager()) != null;
  }

  /**
   * This returns true only when both conditions hold: the dialog has not been shown and the user
   * has come back from a result page. For example, after markBackFromResultPage and before
   * markRecommendShown, the result is true. Once the dialog is shown, it is false for good.
   */
  public static boolean shouldShowRecommend() {
    SharedPreferences sharedPreferences = BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE);
    return !sharedPreferences.getBoolean("key_has_show_recommend", false)
        && sharedPreferences.getBoolean("key_back_from_result_page", false);
  }

  @SuppressLint("ApplySharedPref")
  public static void markBackFromResultPage() {
    BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("key_back_from_result_page", true)
        .commit();
  }

  public static boolean isPowerCleanWallpaperSet() {
    String currentClassName = PowerCleanWallpaperService.class.getCanonicalName();
    Context context = BlueBatteryApplication.getAppContext();
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
    WallpaperInfo info = wallpaperManager.getWallpaperInfo();
    // This is false when no live wallpaper is set, or when another app's service is active.
    return info != null && currentClassName.equals(info.getServiceName());
  }

  public static boolean isFloatingWindowShown() {
    SharedPreferences sharedPreferences = BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean("key_floating_window_show", false);
  }

  /**
   * The flag is stored first and then posted as an event, so subscribers that read the preference
   * get the new value. The change is also logged.
   */
  public static void setFloatingWindowShown(boolean shown) {
    BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE).edit()
        .putBoolean("key_floating_window_show", shown)
        .apply();
    EventBus.getDefault().post(new WallpaperSettingEvent(shown));
    LogUtil.log("PowerWallpaper", "壁纸清理设置更改:" + shown);
  }

  public static void markRecommendShown() {
    BlueBatteryApplication.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("key_has_show_recommend", true)
        .apply();
  }
}
