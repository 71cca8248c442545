/*
 * Drives the live-wallpaper flow under Robolectric. A click on the settings screen's wallpaper row
 * opens WallpaperSettingActivity. Its guide video player is checked in the ready state and again
 * while buffering. Its try-now button must send a live-wallpaper change intent that names
 * PowerCleanWallpaperService. The test then sets that component itself, as the system chooser
 * would, and expects the screen to notice it on resume, finish and show a toast.
 */
package com.belriro.speed.activity.wallpaper;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.belriro.speed.activity.setting.SettingDisplayActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.video.SimpleExoVideoPlayer;
import com.belriro.speed.engine.wallpaper.PowerCleanWallpaperService;
import com.belriro.speed.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsEntryPlaysTheGuideAndSetsTheWallpaperThroughTheChooser() throws Exception {
        // the system's live wallpaper chooser
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "com.android.wallpaper.livepicker";
        chooser.activityInfo.name = "LiveWallpaperChange";
        // Registers an activity for ACTION_CHANGE_LIVE_WALLPAPER in the shadow package manager so
        // that intent resolves in the test environment.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), chooser);

        SettingDisplayActivity settings = Robolectric.buildActivity(SettingDisplayActivity.class).setup().get();
        settings.findViewById(R.id.wallpaper_setting_layout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperSettingActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<WallpaperSettingActivity> controller =
                Robolectric.buildActivity(WallpaperSettingActivity.class, open).setup();
        WallpaperSettingActivity screen = controller.get();
        SimpleExoVideoPlayer video = screen.findViewById(R.id.video_player);
        View progress = video.findViewById(R.id.progress_bar);
        View mask = video.findViewById(R.id.v_mask);
        // ready: the 1280x720 video fills the width, progress bar and mask are gone
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, mask.getVisibility());
        // The expected height keeps the video's 1280 by 720 ratio across the screen width, using
        // integer division; a 1080-pixel-wide screen gives 1080 * 720 / 1280 = 607.
        assertEquals(DisplayUtil.screenWidth * 720 / 1280, video.getLayoutParams().height);
        // buffering shows them again
        video.setVideoRes(R.raw.desktop_clean_guide);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.runOneTask();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());
        looper.idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());

        screen.findViewById(R.id.tv_try_now).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = new ComponentName(app, PowerCleanWallpaperService.class);
        assertEquals(service, picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // the user sets it in the chooser (from the manifest's service and its wallpaper xml)
        assertFalse(WallpaperUtils.isPowerCleanWallpaperSet());
        // Setting a wallpaper component needs SET_WALLPAPER_COMPONENT, so it is granted before
        // WallpaperManager is called directly in the chooser's place.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        // Pausing and resuming stands in for coming back from the chooser; the assertions below
        // expect the wallpaper check to happen on resume.
        controller.pause().resume();
        assertTrue(WallpaperUtils.isPowerCleanWallpaperSet());
        assertTrue(screen.isFinishing());
        // The expected text is the toast the screen shows once it sees its wallpaper set.
        assertEquals("已开启实时清理加速", ShadowToast.getTextOfLatestToast());
    }
}
