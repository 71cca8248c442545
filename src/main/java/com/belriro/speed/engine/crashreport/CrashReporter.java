/*
 * Records crashes by installing itself as the default uncaught-exception handler once init runs.
 * Each crash is appended to crash.log in the app's files directory, and the exception is then
 * passed to the handler that was installed before, so the usual platform crash handling still
 * follows.
 */
package com.belriro.speed.engine.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash report: an uncaught exception is written to files/crash.log, with the time and the
 * thread, before the previous handler ends the process.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private File logFile;
    private Thread.UncaughtExceptionHandler previous;

    public void init(Context context) {
        logFile = new File(context.getFilesDir(), "crash.log");
        // Keeping the earlier handler before replacing it is what lets uncaughtException pass the
        // crash along the chain.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Append mode keeps earlier crashes in the same file.
            PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e("CrashReporter", "crash log not written", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
