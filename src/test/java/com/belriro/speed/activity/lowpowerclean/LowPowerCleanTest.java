/*
 * Robolectric test of the low-power clean path. With its switch on, the battery monitor starts the
 * clean screen when the level drops from 45 to 39, and only once. The screen lists the running
 * app, stops it and reports the count, and turning the switch off from the screen's settings card
 * stops later launches. Battery levels arrive as sticky ACTION_BATTERY_CHANGED broadcasts, with
 * the main looper idled so receivers run. The running app is supplied twice: to the process
 * library through a shadow and to the shadow activity manager in the before hook.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric applies shadows only to instrumented classes, so the process library's package is
 * listed for the shadow to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LowPowerCleanTest.ShadowAndroidProcesses.class,
        instrumentedPackages = "com.jaredrummler.android.processes")
public class LowPowerCleanTest {
    private static final String APP = "com.example.game";

    /** The device's /proc, which the test host has not: one running app. */
    @Implements(AndroidProcesses.class)
    public static class ShadowAndroidProcesses {
        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            // The parcel is filled in the order the library's parcel creator reads it, then
            // rewound to position 0 so createFromParcel reads from the start; 4242 is the same
            // number given to the activity manager's process below.
            Parcel parcel = Parcel.obtain();
            parcel.writeString(APP);
            parcel.writeInt(4242);
            parcel.writeByte((byte) 0);
            parcel.writeInt(10042);
            parcel.setDataPosition(0);
            List<AndroidAppProcess> processes = new ArrayList<>();
            processes.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            return processes;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With a scale of 100, the level is a percentage.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void runningApp() {
        PackageInfo game = new PackageInfo();
        game.packageName = APP;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = APP;
        shadowOf(app.getPackageManager()).installPackage(game);
        // The activity manager reports the same app as running, under the same 4242.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(APP, 4242, new String[]{APP});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void release() {
        // The monitor obtained by getInstance is released after each test so the next test starts
        // with a new one.
        LowPowerBatteryMonitor.getInstance(app).release();
    }

    @Test
    public void aDropTo40OpensTheCleanOnceWhichStopsTheRunningAppsAndTheSwitchTurnsItOff() throws Exception {
        LowPowerCleanConfig.getInstance().setSwitchOn(true);
        // Sent before the monitor exists; because the broadcast is sticky, the monitor sees 45 as
        // the starting level when it registers.
        battery(45);
        LowPowerBatteryMonitor.getInstance(app);
        battery(39);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LowPowerCleanActivity.class.getName(), started.getComponent().getClassName());
        // A further drop below the threshold starts nothing new.
        battery(38);
        assertNull(shadowOf(app).getNextStartedActivity());

        LowPowerCleanActivity activity = Robolectric.buildActivity(LowPowerCleanActivity.class, started).setup().get();
        // 700 ms of looper time lets the scan list the one running app; the 8000 ms after that
        // carries the screen on to the boost.
        wait(700);
        ViewGroup apps = activity.findViewById(R.id.ll_low_power_scan_app_root);
        assertEquals(1, apps.getChildCount());
        wait(8000);
        TextView result = activity.findViewById(R.id.tv_none_ad_clean_text);
        // the boost runs in the background and reports back on the main thread
        for (int i = 0; i < 1500 && !result.getText().toString().startsWith("Stopped"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals(APP, shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals("Stopped 1 background apps", result.getText().toString());

        // Opens the settings card, waits for it, and turns the switch off; the same 45 to 39 drop
        // must then start nothing.
        activity.findViewById(R.id.iv_low_power_card_setting_btn).performClick();
        wait(700);
        activity.findViewById(R.id.sv_low_power_setting).performClick();
        battery(45);
        battery(39);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
