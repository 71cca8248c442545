/*
 * Hands each wallpaper engine's work to a BaseWallpaperEngine. onCreateEngine returns a new inner
 * Engine, which builds its delegate through BaseWallpaperEngine.create and forwards each
 * overridden callback with the same arguments, returning onCommand's result unchanged. Each engine
 * owns its own delegate, so state in CleanWallpaperEngine is per engine apart from its static
 * previewShown.
 */
package com.belriro.speed.engine.wallpaper;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/**
 * 动态壁纸服务，具体逻辑由BaseWallpaperEngine实现
 */
public class PowerCleanWallpaperService extends WallpaperService {

    /**
     * Each call yields a new engine and so a new delegate.
     */
    @Override
    public Engine onCreateEngine() {
        return new ServiceWallpaperEngine();
    }

    //代理给了BaseWallpaperEngine实现
    private class ServiceWallpaperEngine extends Engine {

        private BaseWallpaperEngine delegate;

        /**
         * Passes itself, so the delegate's getSurfaceHolder, isVisible and isPreview read from
         * this engine.
         */
        private ServiceWallpaperEngine() {
            delegate = BaseWallpaperEngine.create(this);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            delegate.onCreate(surfaceHolder);
        }

        /**
         * These overrides call only the delegate, never the superclass versions.
         */
        @Override
        public void onDestroy() {
            delegate.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            delegate.onVisibilityChanged(visible);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            delegate.onApplyWindowInsets(insets);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            delegate.onTouchEvent(event);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            delegate.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return delegate.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            delegate.onDesiredSizeChanged(desiredWidth, desiredHeight);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            delegate.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            delegate.onSurfaceRedrawNeeded(holder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            delegate.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            delegate.onSurfaceDestroyed(holder);
        }
    }

}
