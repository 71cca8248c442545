/*
 * Polls the usage events every two seconds on a handler loop and keeps the package most recently
 * moved to the foreground. When that package changes from some other app to the home launcher, it
 * calls QuitOtherAppAdActivity.start, which opens the ad screen only if an ad is cached. The first
 * check after a start only records the top package, because there is no earlier one to compare.
 */
package com.belriro.speed.engine.ad.appopenexitad;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.belriro.speed.engine.deepclean.UsageAccessUtil;

/**
 * Watches the app in front (from the usage events) and shows the quit ad when the user leaves
 * another app for the home screen.
 */
public class TopAppScheduleService extends Service {

    private static final long CHECK_INTERVAL = 2000L;

    /**
     * A Handler made without a looper binds to the creating thread's looper, and a service is
     * created on the main thread.
     */
    private Handler handler = new Handler();
    private String topPackage;

    public static void start(Context context) {
        context.startService(new Intent(context, TopAppScheduleService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TopAppScheduleService.class));
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Checks first and then reposts itself, so the loop keeps going until onDestroy
            // removes the pending run.
            checkTopApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start restarts the one check loop.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        return START_STICKY;
    }

    private void checkTopApp() {
        // Looks back 10 s, five intervals, so each window overlaps earlier checks. A last package
        // that repeats is dropped by the equality test below.
        UsageEvents events = UsageAccessUtil.queryUsageEvents(this, CHECK_INTERVAL * 5);
        if (events == null) {
            return;
        }
        String newTop = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                newTop = event.getPackageName();
            }
        }
        if (newTop == null || newTop.equals(topPackage)) {
            return;
        }
        String home = getHomePackage();
        // Another app (not this one, not home) gave way to the home screen: the user quit it.
        if (topPackage != null && !topPackage.equals(getPackageName()) && !topPackage.equals(home)
                && newTop.equals(home)) {
            QuitOtherAppAdActivity.start(this);
        }
        topPackage = newTop;
    }

    private String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // Null when no home activity resolves. Then newTop never equals it, and no ad is shown.
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
