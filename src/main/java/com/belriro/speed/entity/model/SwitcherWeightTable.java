package com.belriro.speed.entity.model;

import android.content.Context;
import android.database.Cursor;

import com.belriro.speed.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "switcher_level_per_min" table of BatteryBooster.db: the battery percent each switcher uses
 * per minute. Switchers: base (the phone with its screen on), brightness (at full manual
 * brightness), wifi, mobile_data, phone (radio on, not airplane mode), bluetooth, gps, auto_sync,
 * process (each running app).
 */
public class SwitcherWeightTable {

    /** One map per row: switcher name to its percent per minute. */
    public static ArrayList<Map<String, Double>> getSwitcherLevelPerMinList(Context context) {
        ArrayList<Map<String, Double>> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.SWITCHER_LEVEL_URI,
                new String[]{"switcher", "level_per_min"}, null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Map<String, Double> row = new HashMap<>();
            row.put(cursor.getString(0), cursor.getDouble(1));
            list.add(row);
        }
        cursor.close();
        return list;
    }
}
