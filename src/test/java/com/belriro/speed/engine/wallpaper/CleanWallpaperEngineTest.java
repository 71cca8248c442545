package com.belriro.speed.engine.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.belriro.speed.activity.setting.SettingDisplayActivity;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostHost;
import com.belriro.speed.widget.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostHost.class, CleanWallpaperEngineTest.HomeScreen.class})
public class CleanWallpaperEngineTest {

    /** The host's home screen picture, drawn behind the button. */
    @Implements(WallpaperManager.class)
    public static class HomeScreen extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(Color.DKGRAY);
        }
    }

    /** The screen: each lock waits for the next vsync and keeps the button frames drawn. */
    static class Display extends Surface {
        final List<Bitmap> frames = new CopyOnWriteArrayList<>();
        final Point at = new Point();
        private final Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                frames.add(bitmap);
                at.set((int) left, (int) top);
            }
        };

        /** Set after a tap: the next frame waits (a while at most) for its background clean to end. */
        final AtomicReference<Object> cleaner = new AtomicReference<>();

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // the player's frames run on the app clock; the real pause lets its thread keep up
            SystemClock.sleep(16);
            Object clean = cleaner.getAndSet(null);
            long end = System.currentTimeMillis() + 5000;
            try {
                do {
                    Thread.sleep(2);
                } while (clean != null && !cleaned(clean) && System.currentTimeMillis() < end);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return canvas;
        }

        private static boolean cleaned(Object engine) {
            return !((AtomicBoolean) ReflectionHelpers.getField(engine, "cleaning")).get()
                    && (int) ReflectionHelpers.getField(engine, "cleanedMb") != 0;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** The system's side: the service's engine bound (as preview or not), on a visible surface. */
    private static WallpaperService.Engine attach(Display display, boolean preview) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(PowerCleanWallpaperService.class).onCreateEngine();
        // the binding the system makes when it attaches an engine, without its binder calls
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object binding = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(binding, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", binding);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", display);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    @Test
    public void tapFreesMemoryAndPlaysTheFrames() throws Exception {
        BoostHost.run("com.example.game");
        WallpaperUtils.setFloatingWindowShown(true);
        Display display = new Display();
        WallpaperService.Engine engine = attach(display, false);
        // the 64 px button stands at the right edge, three quarters down
        assertEquals(new Point(1080 - 64, 1440), display.at);

        int drawn = display.frames.size();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1050, 1460, 0));
        // the tap returns at once, with no more than the first frame drawn
        assertTrue(display.frames.size() - drawn <= 2);
        // the frames end after the clean, whenever the pool runs it
        display.cleaner.set(ReflectionHelpers.getField(engine, "delegate"));
        // the frames are drawn on the main thread and end on the player's thread, which then
        // shows the result and hides the button
        for (int i = 0; i < 3000 && WallpaperUtils.isFloatingWindowShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(WallpaperUtils.isFloatingWindowShown());
        assertEquals("com.example.game", BoostHost.killed.get(0));
        assertEquals("已快速清理100M后台垃圾", ShadowToast.getTextOfLatestToast());
        assertTrue(new HashSet<>(display.frames).size() > 50);
    }

    @Test
    public void settingFromThePreviewTurnsTheSettingsSwitchOn() throws Exception {
        SettingDisplayActivity settings = Robolectric.buildActivity(SettingDisplayActivity.class).setup().get();
        SwitchView wallpaperSwitch = settings.findViewById(R.id.wallpaper_setting);
        assertFalse(wallpaperSwitch.isChecked());
        attach(new Display(), true);
        assertFalse(wallpaperSwitch.isChecked());
        // the user sets it from the preview: the system binds the engine for the home screen
        attach(new Display(), false);
        assertTrue(wallpaperSwitch.isChecked());
        assertTrue(WallpaperUtils.isFloatingWindowShown());
    }
}
