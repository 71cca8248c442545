/*
 * Every log call ends in debug, verbose, info or error. The first three write only when the flag
 * is set, and init sets it from the app's FLAG_DEBUGGABLE bit, so before init only errors reach
 * the log.
 */
package com.belriro.speed.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log switch and log calls. Logs are written only for a debuggable build (set by init); errors are
 * always written.
 */
public class LogUtil {
    private static final String TAG = "SpeedCleaner";
    private static boolean debug;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isLogEnabled() {
        return debug;
    }

    /**
     * Uses the fixed TAG for callers that have no tag of their own.
     */
    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.e.
        Log.e(tag, String.valueOf(msg));
    }
}
