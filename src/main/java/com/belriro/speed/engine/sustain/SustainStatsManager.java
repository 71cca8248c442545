package com.belriro.speed.engine.sustain;

import android.content.Context;

import com.belriro.speed.engine.statistics.StatisticsHelper;

/**
 * Sustain statistics: the install's static info (protocol 103), sent once the phone state
 * permission lets the ids be read, and a basic info upload per main screen session.
 */
public class SustainStatsManager {
    private static Context appContext;
    private static long initTime;
    /** Milliseconds from init to the first sync, 0 until then. */
    private static int sustainValue;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        initTime = System.currentTimeMillis();
    }

    public static void sync() {
        StatisticsHelper.uploadStaticInfo(appContext);
        if (sustainValue == 0) {
            sustainValue = (int) Math.max(1, System.currentTimeMillis() - initTime);
        }
    }

    public static int getSustainValue() {
        return sustainValue;
    }

    public static void reportSession() {
        StatisticsHelper.getInstance().sendUploadBroadcast(appContext);
    }
}
