/*
 * Holds a one-shot LiveData signal that the app's live-wallpaper service has become the current
 * wallpaper.
 */
package com.belriro.speed.activity.wallpaper;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.belriro.speed.engine.wallpaper.PowerCleanWallpaperService;

public class WallpaperSettingViewModel extends AndroidViewModel {
  /**
   * WallpaperInfo.getServiceName returns the service's class name, so the canonical class name is
   * what it is compared against.
   */
  public static final String serviceClassName =
      PowerCleanWallpaperService.class.getCanonicalName();

  private MutableLiveData<Integer> wallpaperApplied = new MutableLiveData<>();

  public WallpaperSettingViewModel(Application application) {
    super(application);
  }

  public void refreshWallpaperState() {
    WallpaperManager manager = WallpaperManager.getInstance(getApplication());
    WallpaperInfo info = manager.getWallpaperInfo();
    // A null WallpaperInfo means no live wallpaper is set, which leaves the name null and the
    // check false.
    String wallpaperServiceClassName = info == null ? null : info.getServiceName();
    // The null-value guard means 1 is set only once per ViewModel. LiveData replays that value to
    // a new observer, for example after a configuration change.
    if (serviceClassName.equals(wallpaperServiceClassName)
        && wallpaperApplied.getValue() == null) {
      wallpaperApplied.setValue(1);
    }
  }

  public MutableLiveData<Integer> getWallpaperApplied() {
    return wallpaperApplied;
  }
}
