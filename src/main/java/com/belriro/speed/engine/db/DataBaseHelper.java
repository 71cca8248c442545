/*
 * Creates the four tables of BatteryBooster.db on first open and seeds the switcher drain rates.
 * Thin wrappers forward query, insert, delete and update to the readable or writable database.
 * SQLiteOpenHelper opens or creates the file lazily on the first such call, with the name and
 * version the caller passes.
 */
package com.belriro.speed.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * BatteryBooster.db, the database behind BatteryBoosterProvider: the settings (SettingTable), the
 * battery drain of each switcher per minute (SwitcherWeightTable), the seconds each charge level
 * took (DataCollector, ChargingTimeManager), and switch_time_level, which the provider serves.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, int version) {
        // The null cursor factory selects the default cursor type.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because name is UNIQUE, a second insert for the same setting fails, so writers must
        // update first and insert only when no row matched.
        db.execSQL("CREATE TABLE setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
                + " state INTEGER, param1 TEXT, param2 INTEGER)");
        db.execSQL("CREATE TABLE switcher_level_per_min (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " switcher TEXT UNIQUE, level_per_min REAL)");
        // Battery percent per minute of each switcher (see SwitcherWeightTable)
        String[] switchers = {"base", "brightness", "wifi", "mobile_data", "phone", "bluetooth", "gps", "auto_sync", "process"};
        // Rates pair with switchers by index, so both arrays must keep the same length and order;
        // for example, gps at index 6 gets 0.02 percent per minute.
        double[] levelPerMin = {0.05, 0.04, 0.01, 0.015, 0.01, 0.005, 0.02, 0.005, 0.002};
        for (int i = 0; i < switchers.length; i++) {
            ContentValues values = new ContentValues();
            values.put("switcher", switchers[i]);
            values.put("level_per_min", levelPerMin[i]);
            db.insert("switcher_level_per_min", null, values);
        }
        // level is UNIQUE here and in charging_time, which gives one row per battery level.
        db.execSQL("CREATE TABLE switch_time_level (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " level INTEGER UNIQUE, time INTEGER)");
        db.execSQL("CREATE TABLE charging_time (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " level INTEGER UNIQUE, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, for example on a duplicate UNIQUE
        // value.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed; a null whereClause removes every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }
}
