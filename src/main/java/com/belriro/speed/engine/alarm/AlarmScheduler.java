/*
 * Static helpers that schedule a broadcast of an Intent carrying the given action through
 * AlarmManager, using wall-clock RTC_WAKEUP time that wakes the device. Each PendingIntent is
 * built with FLAG_UPDATE_CURRENT from the request code and action. A later call with the same pair
 * therefore matches the earlier PendingIntent, and the new alarm replaces the old one.
 */
package com.belriro.speed.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    public static void scheduleRepeating(Context context, int requestCode, long interval, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first fire is due at the current time, so it goes off almost at once and then every
        // interval ms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
    }

    public static void scheduleRepeatingFrom(Context context, int requestCode, long startTimeInMs, long interval, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // startTimeInMs is absolute epoch milliseconds, not a delay.
        am.setRepeating(AlarmManager.RTC_WAKEUP, startTimeInMs, interval, pendingIntent);
    }

    public static void scheduleOnce(Context context, int requestCode, long delay, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is relative: 60000 fires about one minute after the call, once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }
}
