package com.belriro.speed.engine.battery;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.belriro.speed.engine.provider.BatteryBoosterProvider;

/**
 * Times each level of a charge: while plugged in, the seconds from reaching a level to reaching
 * the next are kept per level in the charging_time table, which ChargingTimeManager reads.
 */
public class DataCollector {
    private final Context context;
    private int lastLevel = -1;
    private long lastLevelTime;
    /** True when the start of lastLevel was seen, so its full time can be taken. */
    private boolean timing;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                lastLevel = -1;
                timing = false;
                return;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / Math.max(1, intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            if (level == lastLevel) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (timing && level == lastLevel + 1) {
                saveChargingTime(lastLevel, (int) ((now - lastLevelTime) / 1000));
            }
            timing = lastLevel >= 0;
            lastLevel = level;
            lastLevelTime = now;
        }
    };

    public DataCollector(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }

    private void saveChargingTime(int level, int seconds) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("time", seconds);
        if (resolver.update(BatteryBoosterProvider.CHARGING_TIME_URI, values, "level = ?",
                new String[]{String.valueOf(level)}) == 0) {
            values.put("level", level);
            resolver.insert(BatteryBoosterProvider.CHARGING_TIME_URI, values);
        }
    }
}
