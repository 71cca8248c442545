/*
 * Wraps a WallpaperService.Engine so wallpaper behaviour can live outside the service: create()
 * always returns a CleanWallpaperEngine, the three getters read from the wrapped engine, and the
 * callbacks do nothing unless a subclass overrides them. The context kept is the application
 * context, not the service.
 */
package com.belriro.speed.engine.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.belriro.speed.activity.BlueBatteryApplication;

public class BaseWallpaperEngine{
    protected Context context;
    private WallpaperService.Engine engine;

    public static BaseWallpaperEngine create(WallpaperService.Engine wallpaperEngine) {
        return new CleanWallpaperEngine(wallpaperEngine);
    }

    /**
     * Package-private, so code outside this package gets instances only from create().
     */
    BaseWallpaperEngine(WallpaperService.Engine engine) {
        this.engine = engine;
        context = BlueBatteryApplication.getAppContext();
    }

    public SurfaceHolder getSurfaceHolder() {
        return engine.getSurfaceHolder();
    }

    public boolean isVisible() {
        return engine.isVisible();
    }

    public boolean isPreview() {
        return engine.isPreview();
    }

    public void onCreate(SurfaceHolder surfaceHolder) {
    }

    public void onDestroy() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onApplyWindowInsets(WindowInsets insets) {
    }

    public void onTouchEvent(MotionEvent event) {
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    /**
     * Returns null unless overridden; PowerCleanWallpaperService returns this value from its own
     * onCommand.
     */
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return null;
    }

    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
    }

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

}
