package com.belriro.speed.entity.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.belriro.speed.engine.provider.BatteryBoosterProvider;

/**
 * The "setting" table of BatteryBooster.db, read and written through BatteryBoosterProvider. Each
 * setting is a row (name, state, param1, param2); a value never written reads as its default.
 */
public class SettingTable {
    private static final String POWER_LOW_TIP = "power_low_tip";
    private static final String POWER_FULL_TIP = "power_full_tip";
    private static final String TEMPERATURE = "temperature";

    /** 1 Celsius (the default), 2 Fahrenheit. */
    public static int getTemperatureMark(Context context) {
        return Integer.parseInt(get(context, TEMPERATURE, "state", "1"));
    }

    public static void setTemperatureMark(Context context, int mark) {
        put(context, TEMPERATURE, "state", String.valueOf(mark));
    }

    /** 1 when the low battery notice is on (the default). */
    public static int getPowerLowTipState(Context context) {
        return Integer.parseInt(get(context, POWER_LOW_TIP, "state", "1"));
    }

    public static void setPowerLowTipState(Context context, int state) {
        put(context, POWER_LOW_TIP, "state", String.valueOf(state));
    }

    /** Ringtone URI of the low battery notice, "" for silent; the default notification sound. */
    public static String getPowerLowTipParam1(Context context) {
        return get(context, POWER_LOW_TIP, "param1", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static void setPowerLowTipParam1(Context context, String uri) {
        put(context, POWER_LOW_TIP, "param1", uri);
    }

    /** 1 when the charge complete notice is on (the default). */
    public static int getPowerFullTipState(Context context) {
        return Integer.parseInt(get(context, POWER_FULL_TIP, "state", "1"));
    }

    public static void setPowerFullTipState(Context context, int state) {
        put(context, POWER_FULL_TIP, "state", String.valueOf(state));
    }

    /** Ringtone URI of the charge complete notice, "" for silent; the default notification sound. */
    public static String getPowerFullTipParam1(Context context) {
        return get(context, POWER_FULL_TIP, "param1", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static void setPowerFullTipParam1(Context context, String uri) {
        put(context, POWER_FULL_TIP, "param1", uri);
    }

    /** 1 when the charge complete tone keeps silent at night (the default). */
    public static int getPowerFullTipParam2(Context context) {
        return Integer.parseInt(get(context, POWER_FULL_TIP, "param2", "1"));
    }

    public static void setPowerFullTipParam2(Context context, int on) {
        put(context, POWER_FULL_TIP, "param2", String.valueOf(on));
    }

    private static String get(Context context, String name, String column, String def) {
        Cursor cursor = context.getContentResolver().query(BatteryBoosterProvider.SETTING_URI,
                new String[]{column}, "name = ?", new String[]{name}, null);
        if (cursor == null) {
            return def;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : def;
        } finally {
            cursor.close();
        }
    }

    private static void put(Context context, String name, String column, String value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The row of a setting is made on its first write.
        if (resolver.update(BatteryBoosterProvider.SETTING_URI, values, "name = ?", new String[]{name}) == 0) {
            values.put("name", name);
            resolver.insert(BatteryBoosterProvider.SETTING_URI, values);
        }
    }
}
