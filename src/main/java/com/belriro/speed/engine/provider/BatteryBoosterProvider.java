/*
 * Exposes four tables of BatteryBooster.db through content URIs, one path per table: setting,
 * switcher_level_per_min, switch_time_level and charging_time. Each operation maps the URI to a
 * token with the static UriMatcher and the token to a table name. It then passes the caller's
 * projection, selection and values straight to DataBaseHelper. The helper lives in a static
 * volatile field shared with closeDatabase and initDatabase, so those calls change the handle
 * every operation uses. Insert, delete and update notify observers of the URI after writing.
 */
package com.belriro.speed.engine.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.belriro.speed.engine.db.DataBaseHelper;

public class BatteryBoosterProvider extends ContentProvider {
    /**
     * Static, so initDatabase can replace it from outside; onCreate only builds one when none
     * exists yet.
     */
    private static volatile DataBaseHelper db = null;

    /**
     * The trailing slash lets each table URI be built by plain concatenation; BASE_URI + "setting"
     * gives .../BatteryBoosterProvider/setting, which matches the authority and path registered
     * below.
     */
    private static final Uri BASE_URI = Uri.parse("content://com.belriro.speed.cleaner.provider.BatteryBoosterProvider/");
    public static final Uri SETTING_URI = Uri.parse(BASE_URI + "setting");
    public static final Uri SWITCHER_LEVEL_URI = Uri.parse(BASE_URI + "switcher_level_per_min");
    public static final Uri SWITCH_TIME_LEVEL_URI = Uri.parse(BASE_URI + "switch_time_level");
    public static final Uri CHARGING_TIME_URI = Uri.parse(BASE_URI + "charging_time");

    /**
     * Token values only need to differ from one another and from UriMatcher.NO_MATCH.
     */
    private static final int TOKEN_SETTING = 5; // uri设置数据表
    private static final int TOKEN_SWITCHER_LEVEL = 14;
    private static final int TOKEN_SWITCH_TIME_LEVEL = 13;
    private static final int TOKEN_CHARGING_TIME = 18;

    /**
     * Unknown paths never match: query and insert return null, and delete and update return 0.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.belriro.speed.cleaner.provider.BatteryBoosterProvider",
                "setting",
                TOKEN_SETTING);
        uriMatcher.addURI("com.belriro.speed.cleaner.provider.BatteryBoosterProvider",
                "switcher_level_per_min", TOKEN_SWITCHER_LEVEL);
        uriMatcher.addURI("com.belriro.speed.cleaner.provider.BatteryBoosterProvider",
                "switch_time_level", TOKEN_SWITCH_TIME_LEVEL);
        uriMatcher.addURI("com.belriro.speed.cleaner.provider.BatteryBoosterProvider",
                "charging_time", TOKEN_CHARGING_TIME);
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; returning true reports a successful start.
        if (db == null) {
            db = new DataBaseHelper(getContext(), "BatteryBooster.db", 1);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        if (uri == null)
            return null;

        // Stays empty for an unmatched URI, so the check below skips the query and null is
        // returned.
        String tableName = "";
        int token = uriMatcher.match(uri);
        switch (token) {
            case TOKEN_SETTING:
                tableName = "setting";
                break;
            case TOKEN_SWITCHER_LEVEL:
                tableName = "switcher_level_per_min";
                break;
            case TOKEN_SWITCH_TIME_LEVEL:
                tableName = "switch_time_level";
                break;
            case TOKEN_CHARGING_TIME:
                tableName = "charging_time";
                break;
            default:
                break;
        }

        Cursor cursor = null;
        if (!TextUtils.isEmpty(tableName)) {
            cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uri == null)
            return null;

        Uri resultUri = null;
        // Starts null rather than empty as in query; TextUtils.isEmpty treats both the same way.
        String tableName = null;
        int token = uriMatcher.match(uri);
        switch (token) {
            case TOKEN_SETTING:
                tableName = "setting";

                break;
            case TOKEN_SWITCHER_LEVEL:
                tableName = "switcher_level_per_min";
                break;
            case TOKEN_SWITCH_TIME_LEVEL:
                tableName = "switch_time_level";
                break;
            case TOKEN_CHARGING_TIME:
                tableName = "charging_time";
                break;
            default:
                break;
        }
        long rowId = 0;
        if (!TextUtils.isEmpty(tableName)) {
            rowId = db.insert(tableName, contentValues);
            // Only a positive row id yields a URI; row id 7 on the setting URI gives
            // .../setting/7, while 0 or a negative value leaves null.
            if (rowId > 0) {
                resultUri = ContentUris.withAppendedId(uri, rowId);
            }
        }

        // Observers are notified even when the URI did not match or no row was inserted.
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null)
            return 0;

        // Holds the count DataBaseHelper reports; an unmatched URI keeps 0.
        int result = 0;
        int token = uriMatcher.match(uri);
        switch (token) {
            case TOKEN_SETTING:
                result = db.delete("setting", selection, selectionArgs);
                break;
            case TOKEN_SWITCHER_LEVEL:
                result = db.delete("switcher_level_per_min", selection, selectionArgs);
                break;
            case TOKEN_SWITCH_TIME_LEVEL:
                result = db.delete("switch_time_level", selection, selectionArgs);
                break;
            case TOKEN_CHARGING_TIME:
                result = db.delete("charging_time", selection, selectionArgs);
                break;
            default:
                break;
        }
        // Notification happens whether or not any rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (uri == null)
            return 0;

        int result = 0;
        int token = uriMatcher.match(uri);
        switch (token) {
            case TOKEN_SETTING:
                result = db.update("setting", contentValues, selection, selectionArgs);
                break;
            case TOKEN_SWITCHER_LEVEL:
                result = db.update("switcher_level_per_min", contentValues, selection, selectionArgs);
                break;
            case TOKEN_SWITCH_TIME_LEVEL:
                result = db.update("switch_time_level", contentValues, selection, selectionArgs);
                break;
            case TOKEN_CHARGING_TIME:
                result = db.update("charging_time", contentValues, selection, selectionArgs);
                break;
            default:
                break;
        }

        // The context and resolver are checked before notifying, and the count is returned either
        // way.
        Context ctx = getContext();
        if (ctx != null) {
            ContentResolver resolver = ctx.getContentResolver();
            if (resolver != null) {
                resolver.notifyChange(uri, null);
            }
        }
        return result;
    }

    /**
     * Returns true when there is no helper or after closing, and false only if getting or closing
     * the writable database throws. The helper stays in db, so later provider calls still go
     * through it.
     */
    public static boolean closeDatabase() {
        if (db != null) {
            try {
                SQLiteDatabase database = db.getWritableDatabase();
                if (database != null) {
                    if (database.isOpen()) {
                        database.close();
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces any existing helper without checking, then asks for a readable database at once so
     * the file is opened before the first provider call.
     */
    public static void initDatabase(Context context) {
        db = new DataBaseHelper(context, "BatteryBooster.db", 1);
        db.getReadableDatabase();
    }

}
