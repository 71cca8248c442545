package com.belriro.speed.util.debug;

import android.arch.lifecycle.l;

import java.util.List;

/**
 * One process-wide holder. AdTestActivity.addLog posts the log list here, and AdRequestDialog
 * renders it.
 */
public class DebugLogStore {

    private static l<List<LogEntry>> logLiveData = new l<>();

    public static l<List<LogEntry>> getLogLiveData() {
        return logLiveData;
    }
}
