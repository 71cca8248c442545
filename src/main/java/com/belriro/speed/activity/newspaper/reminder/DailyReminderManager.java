/*
 * Drives a once-a-day popup of the power consumption report. start registers a receiver for a
 * custom daily-check action, power disconnection and screen on/off, and schedules the daily alarm
 * when the user setting is on. A daily-check broadcast or unplugging can mark the popup as due. It
 * opens at once if the screen is on; otherwise it waits in shouldShowDialog until the next
 * screen-on broadcast. Both flags are changed only through the receiver's handling.
 */
package com.belriro.speed.activity.newspaper.reminder;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.newspaper.PowerNewsPaperDialogActivity;
import com.belriro.speed.engine.alarm.AlarmScheduler;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.setting.UserSettings;

import java.util.Calendar;

public class DailyReminderManager {
    /**
     * Pending request to show the popup; set by checkShowDialog and cleared when the activity is
     * launched, so one trigger opens it at most once.
     */
    private boolean shouldShowDialog = false;
    /**
     * Starts true because no screen broadcast has arrived yet; kept current by SCREEN_ON and
     * SCREEN_OFF.
     */
    private boolean screenOn = true;

    private Context context;
    private PowerEventReceiver receiver;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    protected static volatile DailyReminderManager instance;

    private DailyReminderManager() {

    }

    public static DailyReminderManager getInstance() {
        if (instance == null) {
            synchronized (DailyReminderManager.class) {
                if (instance == null) {
                    instance = new DailyReminderManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        // Must run before registerReceiver and before any broadcast, since both use this context
        // and receiver.
        context = BlueBatteryApplication.getAppContext();
        receiver = new PowerEventReceiver();
        registerReceiver();
        if(UserSettings.isShowPowerNewsPaper()){
            scheduleDailyAlarm(context);
        }
    }

    // Schedules the check for 21:00 today, or tomorrow if that time has already passed.
    public void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Repeats every AlarmManager.INTERVAL_DAY from the computed start, tagged with the same
        // action string that registerReceiver filters on.
        AlarmScheduler.scheduleRepeatingFrom(context, 4, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, "com.belriro.speed.cleaner.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
    }

    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belriro.speed.cleaner.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    private void checkShowDialog(Context context) {
        // With no stored time, the default is one millisecond in the past, so the check below
        // passes. It fails only when a stored time lies in the future, and this class never writes
        // that key.
        long lastShowTime = SharedPrefsHelper.getInstance().openPrefsMode("power_news_paper_conf", Context.MODE_PRIVATE).getLong("key_last_power_news_dialog_show_tm_time", System.currentTimeMillis() - 1);
        if (System.currentTimeMillis() >= lastShowTime) {
            shouldShowDialog = true;
        }
        showDialogIfDue(context);
    }

    // The report dialog opens once it is due and the screen is on.
    private void showDialogIfDue(Context context) {
        if (shouldShowDialog && screenOn) {
            shouldShowDialog = false;
            Intent intent = new Intent(context, PowerNewsPaperDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private class PowerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.belriro.speed.cleaner.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG")) {
                checkShowDialog(context);
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                checkShowDialog(context);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
                showDialogIfDue(context);
            }
        }
    }
}
