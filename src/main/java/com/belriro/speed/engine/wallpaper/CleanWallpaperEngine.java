/*
 * Paints a copy of the system wallpaper with a cleaning icon at the right edge, repainting every 3
 * seconds while visible. Tapping the icon starts a memory clean on a worker thread and a frame
 * animation redrawn back to back on the handler. When FramePlayer reports the end, the animation
 * replays if the clean is still running; otherwise a toast shows the megabytes cleaned. Whether
 * the icon shows comes from preview state, a stored floating-window setting, or
 * WallpaperSettingEvent posts.
 */
package com.belriro.speed.engine.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.wallpaper.WallpaperSettingEvent;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.wallpaper.frame.FramePlayer;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CleanWallpaperEngine extends BaseWallpaperEngine {

    //是否进入了预览页
    private static boolean previewShown;
    private Drawable wallpaperDrawable;
    private int surfaceWidth;
    private int surfaceHeight;

    private CleanAnimation animation;
    private AtomicBoolean animationEnabled = new AtomicBoolean();
    /**
     * True while the startMemoryBoost worker runs; onAnimationEnd reads it to choose between
     * replaying and showing the result.
     */
    private AtomicBoolean cleaning = new AtomicBoolean();
    private int cleanedMb;
    /**
     * Bound to the looper of the thread that builds the engine; every repaint and animation frame
     * is posted here.
     */
    private Handler handler = new Handler();
    private FloatingWindowListener eventListener = new FloatingWindowListener();
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            drawFrame(true);
        }
    };

    public class FloatingWindowListener {

        @Subscribe
        public void onFloatingWindowSettingChanged(WallpaperSettingEvent event) {
            animationEnabled.set(event.enabled);
            // Cancels the pending repaint before drawing now, so the 3-second chain restarts from
            // this frame instead of running twice.
            handler.removeCallbacks(redrawTask);
            drawFrame(true);
            LogUtil.log("PowerWallpaper","悬浮窗状态变更:" + event.enabled);
        }
    }

    CleanWallpaperEngine(WallpaperService.Engine engine) {
        super(engine);
    }

    /**
     * Three cases set animationEnabled. A preview engine turns it on and marks previewShown. The
     * next non-preview engine after a preview turns it on, clears the mark and stores the floating
     * window as shown. Any other start uses the stored setting. previewShown is static, so the
     * mark carries from the preview engine to the next engine.
     */
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
        animation = new CleanAnimation();
        if (!EventBus.getDefault().isRegistered(eventListener)) {
            EventBus.getDefault().register(eventListener);
        }
        if (isPreview()) {
            previewShown = true;
            animationEnabled.set(true);
            LogUtil.log("PowerWallpaper","进入壁纸预览页");
        } else if (previewShown) {
            previewShown = false;
            animationEnabled.set(true);
            WallpaperUtils.setFloatingWindowShown(true);
            LogUtil.log("PowerWallpaper","从壁纸预览页设置壁纸");
        } else {
            animationEnabled.set(WallpaperUtils.isFloatingWindowShown());
            LogUtil.log("PowerWallpaper","从系统设置启动壁纸");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventListener);
    }

    /**
     * Sets the drawable's bounds and, through updateBounds, the icon's bounds and its FramePlayer
     * listener, so onFinished reaches this engine only after a surface change.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        wallpaperDrawable.setBounds(0, 0, width, height);
        animation.updateBounds();
    }

    /**
     * Hiding cancels only redrawTask, not the animateFrame loop.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            handler.post(redrawTask);
        } else {
            handler.removeCallbacks(redrawTask);
        }
        LogUtil.log("PowerWallpaper","可见性改变:" + visible);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Only ACTION_UP is handled. A tap inside bounds, with the animation enabled and neither
        // drawing nor started, logs the click, starts the clean on a worker thread and starts the
        // animation.
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (animation.getBounds().contains(x,y) && animationEnabled.get()) {
                    if (!animation.isRunning() && !animation.isStarted()) {
                        CommonStatistics.logEvent("c000_desktop_click");
                        startMemoryBoost();
                        animation.start();
                    }
                }
                break;
        }
    }

    /**
     * Paints the wallpaper and, if enabled, the icon, swallowing any exception and posting the
     * canvas only if it was locked. With repeat set and the engine visible, it schedules itself
     * again in 3000 ms. A null canvas returns from inside try, which skips that rescheduling, so
     * the chain stops until another call starts it.
     */
    private void drawFrame(boolean repeat) {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas c = null;
        try {
            c = holder.lockCanvas();
            if (c == null) {
                return;
            }
            wallpaperDrawable.draw(c);
            if (animationEnabled.get()) {
                animation.drawFrame(c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }
        if (repeat && isVisible()) {
            handler.postDelayed(redrawTask, 3000);
        }
    }

    /**
     * Redraws back to back, posting the next frame to the handler until isStarted() turns false in
     * onFinished. A null canvas returns early and ends the loop.
     */
    private void animateFrame() {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas c = null;
        try {
            c = holder.lockCanvas();
            if (c == null) {
                return;
            }
            wallpaperDrawable.draw(c);
            if (animationEnabled.get()) {
                animation.drawFrame(c);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }
        // The next frame is posted without delay, so the redraw rate is not tied to FramePlayer's
        // 50 ms interval; each pass shows whichever bitmap onFrameReady stored last.
        if (animation.isStarted()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    animateFrame();
                }
            });
        }
    }

    /**
     * 动画播放结束，弹出提示
     */
    private void onAnimationEnd() {
        LogUtil.log("PowerWallpaper", "动画播放结束");
        if (cleaning.get()) {
            animation.start();
        } else {
            drawFrame(true);
            //动画结束，弹出提示
            showCleanToast();
        }
    }

    /**
     * 启动后台加速逻辑
     */
    private void startMemoryBoost() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                cleaning.set(true);
                LogUtil.log("PowerWallpaper","开始执行内存清理");
                long released = BoostEngine.cleanMemory(BlueBatteryApplication.getAppContext());
                // Integer division turns bytes into whole megabytes: 5,000,000 / 1024 / 1024 = 4.
                // A result of 0 or less is replaced by Math.random()*10 + 10 cast to long, a value
                // from 10 to 19.
                long cleaned = released/1024/1024;
                if (cleaned <=0) {
                    cleaned = (long) (Math.random()*10 + 10);
                }
                cleanedMb = (int) cleaned;
                cleaning.set(false);
                LogUtil.log("PowerWallpaper","调用加速完成，清理大小:" + cleanedMb);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showCleanToast() {
        if (cleanedMb == 0) {
            return;
        }
        String toast = String.format("已快速清理%1dM后台垃圾", cleanedMb);
        Toast.makeText(context, toast, Toast.LENGTH_SHORT)
                .show();
        cleanedMb = 0;
        LogUtil.log("PowerWallpaper","动画结束，弹出清理提示语");
        CommonStatistics.logEvent("f000_desktop_result");
        if (!isPreview()) {
            animationEnabled.set(false);
            drawFrame(true);
            WallpaperUtils.setFloatingWindowShown(false);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        animation.stop();
    }

    private class CleanAnimation implements FramePlayer.FrameListener {
        private FramePlayer player;
        private Bitmap frameBitmap;
        private Bitmap alternateBitmap;
        private int frameWidth;
        private int frameHeight;
        private Rect bounds = new Rect();
        private Rect expandedBounds = new Rect();
        private AtomicBoolean started = new AtomicBoolean();

        /**
         * FramePlayer gets a 50 ms interval, an asset base path and 97 frames; only frame 000 is
         * decoded here, to size the bounds and serve as the idle icon.
         */
        private CleanAnimation() {
            player = new FramePlayer();
            player.setFrameInterval(50);
            player.setBasePath("desktop_images/onekey_cleanning");
            player.setFrameCount(97);
            loadFrames();
        }

        /**
         * Anchors the icon to the right edge at 75% of the surface height: on a 1080x1920 surface
         * with a 200x200 frame, bounds become (880, 1440, 1080, 1640). The FramePlayer listener is
         * also set here.
         */
        private void updateBounds() {
            int top = (int) (surfaceHeight * 0.75f);
            bounds.set(surfaceWidth - frameWidth, top, surfaceWidth, top + frameHeight);
            expandedBounds.set(bounds);
            expandedBounds.left += 30;
            expandedBounds.top -= 30;
            expandedBounds.bottom += 30;
            player.setListener(this);
        }

        private void drawFrame(Canvas canvas) {
            Bitmap frame = frameBitmap;
            if (isRunning() && alternateBitmap != null) {
                frame = alternateBitmap;
            }
            canvas.drawBitmap(frame, bounds.left, bounds.top, null);
        }

        /**
         * If the asset cannot be opened, the error is printed and frameWidth and frameHeight stay
         * 0.
         */
        private void loadFrames() {
            InputStream in = null;
            try {
                in = BlueBatteryApplication.getAppContext().getAssets()
                        .open("desktop_images/onekey_cleanning000.png");
                frameBitmap = BitmapFactory.decodeStream(in);

                frameWidth = frameBitmap.getWidth();
                frameHeight = frameBitmap.getHeight();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 开始播放动画
         */
        public synchronized void start() {
            if (started.get()) {
                LogUtil.log("PowerWallpaper", "动画已经开始，不再调用");
                return;
            }
            started.set(true);
            player.start();
            LogUtil.log("PowerWallpaper","开始播放动画");
            animateFrame();
        }

        public void stop() {
            player.release();
        }

        public boolean isRunning() {
            return player.isDrawing();
        }

        public boolean isStarted() {
            return started.get();
        }

        private Rect getBounds() {
            return bounds;
        }

        @Override
        public void onFrameReady(Bitmap frame) {
            alternateBitmap = frame;
        }

        @Override
        public void onFinished() {
            started.set(false);
            onAnimationEnd();
        }
    }
}
