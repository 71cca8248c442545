/*
 * Robolectric tests for the daily power-consumption report, covering the repeating alarm, its
 * dialog, the report and the inner page, and for switching that reminder on. setUp clears the
 * PowerRankManager singleton and installs three packages, one of them flagged as a system app.
 * running() then replaces the faked process list, with the first package in front. dailyAlarm()
 * finds the report's alarm among the alarms the shadow AlarmManager holds, and it returns null
 * while nothing is scheduled. fireDailyAlarm() moves the clock up to that alarm, fires it and
 * hands back the activity it started.
 */
package com.belriro.speed.activity.newspaper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.newspaper.dialog.DailyReminderDialog;
import com.belriro.speed.activity.newspaper.reminder.DailyReminderManager;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.setting.UserSettings;
import com.belriro.speed.powerrank.manager.PowerRankManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// the app's System.currentTimeMillis() then follows the test's clock
@Config(instrumentedPackages = "com.belriro.speed")
public class PowerNewsPaperTest {
    /**
     * The action dailyAlarm() matches on to tell the report's alarm from any other scheduled one.
     */
    private static final String ACTION = "com.belriro.speed.cleaner.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        // each test starts a new day's figures
        Field instance = PowerRankManager.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its declared access; set(null,
        // null) passes a null target because the field is static, and stores null in it.
        instance.setAccessible(true);
        instance.set(null, null);
        // The uids 10001 to 10003 are distinct, so each process's uid maps back to one package;
        // only the phone package carries FLAG_SYSTEM, which the report test uses to check that
        // system apps stay out.
        install("com.example.game", "Game", 10001, 0);
        install("com.example.music", "Music", 10002, 0);
        install("com.android.phone", "Phone", 10003, ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Registers the package with the shadow PackageManager and maps its uid back to it, so lookups
     * from name to ApplicationInfo and from uid to package both find it.
     */
    private void install(String pkg, String label, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
    }

    /** Runs the given packages, the first in front, the others as services. */
    private void running(String... pkgs) throws Exception {
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : pkgs) {
            RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, 1, new String[]{pkg});
            // The uid comes from the installed package, so every name passed here must have gone
            // through install() first, or getApplicationInfo throws NameNotFoundException.
            process.uid = app.getPackageManager().getApplicationInfo(pkg, 0).uid;
            // Only the first package becomes IMPORTANCE_FOREGROUND: for running("music", "game",
            // "phone"), music is in front while game and phone run as services.
            process.importance = processes.isEmpty() ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : RunningAppProcessInfo.IMPORTANCE_SERVICE;
            processes.add(process);
        }
        // The new list replaces the previous one, so a later call drops any package it leaves out.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries ACTION, or null when there is
     * none, as the reminder-off test expects.
     */
    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Moves the clock to an hour before the daily alarm, runs it to the alarm and fires it. */
    private Intent fireDailyAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
        // Starts an hour early, so idleFor below runs the tasks due in that hour and the clock
        // ends at the trigger time; INTERVAL_HOUR is 3,600,000 ms.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime - AlarmManager.INTERVAL_HOUR);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.HOURS);
        // fireAlarm sends the alarm's PendingIntent, and the idle after it lets the resulting
        // main-thread work run before the started activity is taken off the queue.
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dailyAlarmOpensTheDaysReportAndItsPages() throws Exception {
        running("com.example.music", "com.example.game", "com.android.phone");
        PowerRankManager.getInstance().start();
        DailyReminderManager.getInstance().start();
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The alarm is due at 21 o'clock local time and repeats every INTERVAL_DAY, which is
        // 86,400,000 ms.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The first firing closes the day in which music ran; the activity it starts is taken off
        // the queue and not checked.
        fireDailyAlarm();

        // the next day the music app no longer runs: only that day's use counts
        running("com.example.game", "com.android.phone");
        Intent intent = fireDailyAlarm();
        assertEquals(PowerNewsPaperDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Building the dialog from the received intent passes on whatever extras the alarm put in
        // it.
        PowerNewsPaperDialogActivity dialog = Robolectric.buildActivity(PowerNewsPaperDialogActivity.class, intent).setup().get();
        assertEquals("Game", text(dialog, R.id.tv_app_name_top1));
        // nor is the running system app in the report
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_app_layout_top2).getVisibility());

        dialog.findViewById(R.id.btn_detail).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerNewsPaperActivity.class.getName(), intent.getComponent().getClassName());
        // The flag is stored and committed before the report is built, so the report reads it as 1
        // from its start.
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putInt("key_is_show_consumption_reminder", 1);
        prefs.commit2();
        PowerNewsPaperActivity report = Robolectric.buildActivity(PowerNewsPaperActivity.class, intent).setup().get();
        // the app and the "more" entry
        assertEquals(2, ((LinearLayout) report.findViewById(R.id.pcnp_power_rank_ll)).getChildCount());

        // The more icon starts the inner page, and that page again ranks Game first.
        report.findViewById(R.id.iv_more).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        PowerNewsPaperInnerActivity inner = Robolectric.buildActivity(PowerNewsPaperInnerActivity.class, intent).setup().get();
        assertEquals("Game", text(inner, R.id.tv_app_name_top1));
    }

    @Test
    public void turningTheReminderOnInTheDialogSetsTheAlarm() {
        // With the reminder off, starting DailyReminderManager schedules no alarm, so dailyAlarm()
        // returns null.
        UserSettings.setShowPowerNewsPaper(false);
        DailyReminderManager.getInstance().start();
        assertNull(dailyAlarm());

        // the first back from the report asks for the reminder
        PowerNewsPaperActivity report = Robolectric.buildActivity(PowerNewsPaperActivity.class).setup().get();
        report.findViewById(R.id.back_layout).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the one the back
        // press opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailyReminderDialog);
        dialog.findViewById(R.id.book_dialog_ok_tv).performClick();
        // Lets the work posted by the OK handler run before the setting and the alarm are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UserSettings.isShowPowerNewsPaper());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(dailyAlarm().triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        // Accepting the reminder also closes the report.
        assertTrue(report.isFinishing());
    }

    /**
     * Casts the view to TextView, so an id that names any other view type throws
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
