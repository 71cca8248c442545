/*
 * Carries the new floating-window flag that setFloatingWindowShown posts on the EventBus.
 */
package com.belriro.speed.activity.wallpaper;

public class WallpaperSettingEvent {
  public boolean enabled;

  public WallpaperSettingEvent(boolean enabled) {
    this.enabled = enabled;
  }
}
