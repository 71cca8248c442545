/*
 * Builds a 100-slot table of seconds per level, overwrites the default slots with provider rows,
 * and sums the slots from the current level to 99. The content query and the EventBus post both
 * run on the calling thread.
 */
package com.belriro.speed.engine.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.provider.BatteryBoosterProvider;
import com.belriro.speed.entity.msg.charging.ChargingLeftTimeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * Estimates the charging time left: the seconds each level from the current one to 99 took the
 * last time it was charged (the charging_time table DataCollector keeps), 60 s for a level never
 * timed.
 */
public class ChargingTimeManager {
    private static final int UNTIMED_LEVEL_SECONDS = 60;
    private static final ChargingTimeManager instance = new ChargingTimeManager();

    public static ChargingTimeManager getInstance() {
        return instance;
    }

    /** Posts ChargingLeftTimeEvent with the seconds left. */
    public void queryLeftTime() {
        Context context = BlueBatteryApplication.getAppContext();
        // A null receiver registers nothing and just returns the last battery broadcast, or null,
        // which leaves level at 0.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        if (battery != null) {
            // Percent from level and scale; for example, 45 of 50 gives 90. Math.max keeps a zero
            // scale from dividing by zero.
            level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        }
        int[] seconds = new int[100];
        Arrays.fill(seconds, UNTIMED_LEVEL_SECONDS);
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.CHARGING_TIME_URI,
                new String[]{"level", "time"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int timedLevel = cursor.getInt(0);
                // Rows outside 0..99 are ignored, and a later row for the same level overwrites an
                // earlier one.
                if (timedLevel >= 0 && timedLevel < 100) {
                    seconds[timedLevel] = cursor.getInt(1);
                }
            }
            cursor.close();
        }
        int leftTime = 0;
        // Example: at 90% with no levels timed, levels 90..99 give 10 × 60 = 600 s. At 100% the
        // loop is empty, and 0 is posted.
        for (int i = Math.max(0, level); i < 100; i++) {
            leftTime += seconds[i];
        }
        EventBus.getDefault().post(new ChargingLeftTimeEvent(leftTime));
    }
}
