/*
 * Tests the alarm-driven checks behind the app's notices. showNotification in setUp arms the
 * alarms, fire() finds one by its intent action and fires it, and each test then looks at what
 * reached NotificationManager. MemoryShadow makes every process report the same PSS, and runApps
 * installs user apps with one running process each. A temporary folder named by the thermal.dir
 * property holds the thermal zone files that the CPU check reads. setUp resets the throttle
 * singleton and its preferences so shown counts start at zero, and tearDown hides the notification
 * and clears the property.
 */
package com.belriro.speed.engine.notification.engine;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.belriro.speed.activity.cpucooldown.CPUCoolDownActivity;
import com.belriro.speed.activity.main.boost.BoostProcedureActivity;
import com.belriro.speed.activity.optimize.viewholder.BatterySaveActivity;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.notification.NotificationController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationSchedulerTest.MemoryShadow.class)
public class NotificationSchedulerTest {
    /** Each running process holds pssMb of memory. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Megabytes per process, reset to 0 in setUp.
         */
        static int pssMb;

        /**
         * Whatever pids are asked for, one MemoryInfo is returned, with otherPss in kilobytes:
         * pssMb 40 gives 40960.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = pssMb * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Rule
    public TemporaryFolder thermal = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        // the throttle keeps the context it was first given, which an earlier test may have made
        Field throttle = NotificationThrottle.class.getDeclaredField("instance");
        throttle.setAccessible(true);
        throttle.set(null, null);
        // The throttle's preference file is cleared so counts from an earlier test cannot hold
        // back a notice.
        SharedPrefsHelper.getInstance().openPrefs("notification_control_conf").getEditor().clear().commit();
        MemoryShadow.pssMb = 0;
        // Points the CPU temperature check at this test's temporary folder.
        System.setProperty("thermal.dir", thermal.getRoot().getPath());
        // Showing the resident notification arms the check alarms that fire() looks for.
        NotificationController.showNotification();
    }

    @After
    public void tearDown() {
        NotificationController.hideNotification();
        System.clearProperty("thermal.dir");
    }

    /** Fires the pending alarm of this action, as the system would when it is due. */
    private void fire(String action) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Only the first alarm whose saved intent has the action is fired, and the main looper is
        // then idled so work posted by the receiver finishes; no match fails the test.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Tapping the notice opens its screen. */
    private void assertTapOpens(int id, Class<?> screen) throws Exception {
        // Sends the notice's contentIntent as a tap would, then checks that the started screen
        // carries key_enter_from_notify set to true.
        shadowOf(notifications).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(true, started.getBooleanExtra("key_enter_from_notify", false));
    }

    /**
     * Installs count packages com.user.app0 upward with pids from 1000, and replaces any processes
     * set before, so each call sets the full list.
     */
    private void runApps(int count) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.user.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = info.packageName;
            process.pid = 1000 + i;
            process.pkgList = new String[]{info.packageName};
            processes.add(process);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    @Test
    public void manyRunningAppsPostTheConsumeNoticeOncePerDayAndItsTapOpensBatterySave() throws Exception {
        // Nine running apps post nothing and ten post notice 2311, so the threshold lies between
        // them.
        runApps(9);
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        assertEquals(0, shadowOf(notifications).size());

        runApps(10);
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        Notification notice = shadowOf(notifications).getNotification(2311);
        assertNotNull(notice);
        assertEquals(1, NotificationThrottle.getInstance(app).getShownCount("TAG_CONSUME_NOTIFICATION"));

        // the check is armed again, but one notice a day is the most
        notifications.cancelAll();
        // cancelAll empties the manager, yet firing the check again posts nothing, because the one
        // notice allowed for the day is spent.
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        assertEquals(0, shadowOf(notifications).size());

        // The notice is posted again by hand only so that its tap can be checked.
        notifications.notify(2311, notice);
        assertTapOpens(2311, BatterySaveActivity.class);
    }

    @Test
    public void aHotCpuPostsTheCoolDownNoticeWhenItsEntryIsShown() throws Exception {
        File zone = new File(thermal.getRoot(), "thermal_zone0");
        zone.mkdirs();
        // The limit is set to 40, and the zone's temp file is in millidegrees: 35000 is 35, under
        // the limit, so nothing is posted.
        ServerControlPrefs.getInstance().setIntOption("key_notification_limit_2", 40);
        Files.write(new File(zone, "temp").toPath(), "35000".getBytes(StandardCharsets.UTF_8));
        SharedPrefsHelper userPrefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        userPrefs.putInt("key_is_enable_cpu_cool", 100);
        userPrefs.commit2();
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        assertEquals(0, shadowOf(notifications).size());

        Files.write(new File(zone, "temp").toPath(), "45000".getBytes(StandardCharsets.UTF_8));
        // With the value 0, even 45 degrees posts nothing; only a temperature over the limit
        // together with a non-zero value posts notice 11000.
        userPrefs.putInt("key_is_enable_cpu_cool", 0);
        userPrefs.commit2();
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        assertEquals(0, shadowOf(notifications).size());

        userPrefs.putInt("key_is_enable_cpu_cool", 100);
        userPrefs.commit2();
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        assertEquals(1, shadowOf(notifications).size());
        assertTapOpens(11000, CPUCoolDownActivity.class);
    }

    @Test
    public void memoryJunkOverTheLimitPostsTheCleanNoticeAndItsTapOpensBoost() throws Exception {
        runApps(2);
        // Two processes at 30 MB each post no clean notice, while 40 MB each brings notice 12000.
        MemoryShadow.pssMb = 30;
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
        assertNull(shadowOf(notifications).getNotification(12000));

        MemoryShadow.pssMb = 40;
        fire("com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
        assertEquals(1, shadowOf(notifications).size());
        assertTapOpens(12000, BoostProcedureActivity.class);
    }
}
