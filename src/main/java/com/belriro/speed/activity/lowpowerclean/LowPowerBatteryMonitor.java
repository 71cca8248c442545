/*
 * Built once per process through getInstance(), the monitor registers a single receiver for
 * battery, clock, kill-finished and new-user alarm broadcasts. For a new user it also schedules an
 * alarm two hours ahead. Each broadcast updates shared flags. The receiver then checks
 * triggerPending and, if the feature switch is on, starts LowPowerCleanActivity and arms
 * killToastPending so that the next kill-finished broadcast shows a toast. levelRecovered stops
 * the battery-change path from triggering again until the level has risen above 40. release()
 * unregisters the receiver and clears the singleton.
 */
package com.belriro.speed.activity.lowpowerclean;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.cleaner.R;

import java.util.Calendar;

/**
 * Watches the battery level and sets triggerPending when it falls to 40 or below. It also reacts
 * to clock changes, to the new-user alarm, and to the kill-finished broadcast. A pending trigger
 * opens LowPowerCleanActivity when the feature is on.
 */
public class LowPowerBatteryMonitor {
    /**
     * volatile makes the double-checked locking in getInstance() work, so other threads never see
     * a partly built monitor.
     */
    protected static volatile LowPowerBatteryMonitor instance = null;
    private Context context;
    /**
     * Starts at 0, so the first battery reading cannot trigger. For example, a first reading of 30
     * fails the test lastBatteryLevel >= level (0 >= 30).
     */
    private int lastBatteryLevel = 0;
    private int batteryLevel = 0;
    private boolean killToastPending = false;
    private BatteryStateReceiver receiver;
    /**
     * Starts true, so the first qualifying drop triggers.
     */
    private boolean levelRecovered = true;
    private boolean triggerPending = false;

    public LowPowerBatteryMonitor(Context context) {
        this.context = context;
        registerReceiver(context);
        scheduleNewUserAlarm();
    }

    /**
     * Only the first call's context is kept. Later calls return the existing monitor and ignore
     * their argument.
     */
    public static LowPowerBatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (LowPowerBatteryMonitor.class) {
                if (instance == null) {
                    instance = new LowPowerBatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        this.receiver = new LowPowerBatteryMonitor.BatteryStateReceiver();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH");
        filter.addAction("com.belriro.speed.cleaner.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state reaches the
        // receiver soon after registration. That first reading sets lastBatteryLevel.
        context.registerReceiver(this.receiver, filter);
    }

    public void release() {
        if (this.receiver != null) {
            // unregisterReceiver throws if the receiver is not registered. The catch lets
            // release() still clear the context and the singleton.
            try {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            } catch (Exception e) {

            }
        }
        this.context = null;
        // Clearing the instance lets the next getInstance() build a fresh monitor with a new
        // registration and a new new-user check.
        instance = null;
    }

    private void updateLowBatteryState(int level) {
        // Trace: a fall from 42 to 40 triggers and clears levelRecovered. A later 39, or a
        // repeated 40, does nothing. A rise from 40 to 41 sets levelRecovered again, and the next
        // reading at or below 40 that is not higher than the last one triggers again.
        if (level <= 40 && lastBatteryLevel >= level) {
            if (levelRecovered) {
                triggerPending = true;
                levelRecovered = false;
            }
        } else if (lastBatteryLevel < level && level > 40) {
            levelRecovered = true;
        }
    }

    private void scheduleNewUserAlarm() {
        // consumeNewUserFlag() returns true only while the stored flag is unset, so this alarm is
        // scheduled once per stored settings.
        if (LowPowerCleanConfig.getInstance().consumeNewUserFlag()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.HOUR_OF_DAY, 2);
            Intent intent = new Intent(
                    "com.belriro.speed.cleaner.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
            // The fixed request code and FLAG_UPDATE_CURRENT make a repeated schedule reuse the
            // same PendingIntent.
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    2577, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    private class BatteryStateReceiver extends BroadcastReceiver {
        private BatteryStateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // lastBatteryLevel is updated only after updateLowBatteryState(), so the
                // comparison uses the previous reading.
                batteryLevel = BatteryUtil.getBatteryLevel(LowPowerBatteryMonitor.this.context);
                updateLowBatteryState(batteryLevel);
                lastBatteryLevel = batteryLevel;
            } else if (action.equals("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH")) {
                // The toast shows only after this monitor has opened the clean screen, and at most
                // once per opening.
                if (killToastPending) {
                    String killMsg = LowPowerBatteryMonitor.this.context.getResources()
                            .getString(R.string.clean_bg_apps_when_low_power);
                    Toast.makeText(LowPowerBatteryMonitor.this.context, killMsg,
                            Toast.LENGTH_SHORT).show();
                    killToastPending = false;
                }
            } else if (action.equals("com.belriro.speed.cleaner.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME")) {
                // The new-user alarm triggers regardless of battery level or levelRecovered.
                triggerPending = true;
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                // After a clock change, once the stored next show time has passed, the same drop
                // test runs but ignores levelRecovered. lastBatteryLevel is not updated on this
                // path.
                if (LowPowerCleanConfig.getInstance().isNextShowTimeReached()) {
                    batteryLevel = BatteryUtil.getBatteryLevel(LowPowerBatteryMonitor.this.context);
                    if (batteryLevel <= 40 && lastBatteryLevel >= batteryLevel) {
                        triggerPending = true;
                        levelRecovered = false;
                    }
                }
            }
            // A trigger opens the low-power clean screen once, if the feature is on.
            if (triggerPending) {
                // The flag is cleared before the switch is checked, so a trigger that arrives
                // while the feature is off is dropped rather than kept for later.
                triggerPending = false;
                if (LowPowerCleanConfig.getInstance().isSwitchOn()) {
                    Intent cleanIntent = new Intent(LowPowerBatteryMonitor.this.context, LowPowerCleanActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
                    // not an activity.
                    cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Armed before the screen starts, so the kill-finished broadcast from the
                    // boost it runs finds the flag set.
                    killToastPending = true;
                    LowPowerBatteryMonitor.this.context.startActivity(cleanIntent);
                }
            }
        }
    }
}
