/*
 * Holds the single app-wide LiveData of log entries that AdTestActivity.addLog posts and
 * AdRequestDialog observes.
 */
package com.belriro.speed.util.debug;

import android.arch.lifecycle.MutableLiveData;

import java.util.List;

public class DebugLogStore {

    private static MutableLiveData<List<LogEntry>> logLiveData = new MutableLiveData<>();

    public static MutableLiveData<List<LogEntry>> getLogLiveData() {
        return logLiveData;
    }
}
