/*
 * Drives TopAppScheduleService with fake foreground events. Going from another app straight to the
 * home screen must start QuitOtherAppAdActivity, while a detour through this app must not. The
 * screen shows the ad loaded beforehand, and its close button must finish it.
 */
package com.belriro.speed.engine.ad.appopenexitad;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.engine.ad.AdManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopAppScheduleServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Adds one millisecond per event, so the timestamps stay in order even within one clock
     * reading.
     */
    private int step;

    private void moveToFront(String packageName) {
        // Each event is stamped about 5 s in the past; the looper then moves 2 s so delayed work
        // the service scheduled on it can run and see the event.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder
                .buildEvent().setPackage(packageName).setTimeStamp(System.currentTimeMillis() - 5000 + step++)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void leavingAnotherAppForHomeShowsTheQuitAdAndItsCloseClosesIt() {
        shadowOf(Looper.getMainLooper()).idle();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        // Registers com.example.home as the handler of the home intent, which makes it the home
        // app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        AdManagerTest.enableAds(8657);
        // Switches slot 8657 on and starts a load for 4112; the quit screen later shows the 8657
        // ad's title.
        AdManager.getInstance().loadAd(app, 4112);

        Robolectric.buildService(TopAppScheduleService.class).create().startCommand(0, 1);
        moveToFront("com.example.game");
        // this app in front and then home: not a quit of another app
        moveToFront(app.getPackageName());
        moveToFront("com.example.home");
        // Leaving through this app is expected to start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        moveToFront("com.example.game");
        moveToFront("com.example.home");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QuitOtherAppAdActivity.class.getName(), started.getComponent().getClassName());
        QuitOtherAppAdActivity activity = Robolectric.buildActivity(QuitOtherAppAdActivity.class, started)
                .setup().get();
        // The expected title follows the same "Ad" plus slot pattern seen in AdManagerTest.
        assertEquals("Ad 8657", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
        activity.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
