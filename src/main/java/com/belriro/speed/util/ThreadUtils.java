/*
 * Background tasks run on a cached pool, which starts a new thread when none is idle and reuses
 * idle ones. Main-thread tasks queue on one shared Handler, so removing tasks affects work posted
 * by any caller.
 */
package com.belriro.speed.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background pool and one main-thread handler. cancelAll drops every task still waiting on the
 * main handler.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    public static void runOnMain(Runnable task) {
        post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void runOnMainDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; a task that is already running
     * keeps running.
     */
    public static void removeCallbacks(Runnable task) {
        MAIN_HANDLER.removeCallbacks(task);
    }

    public static void cancelAll() {
        // A null token matches every callback and message on this handler, whichever caller posted
        // it.
        MAIN_HANDLER.removeCallbacksAndMessages(null);
    }

    public static void removeAllCallbacks() {
        cancelAll();
    }
}
