package com.belriro.speed.powerrank.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.powerrank.service.PowerRankBuilder;
import com.belriro.speed.powerrank.service.UidInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Today's power use per app. While started (by DataService) it samples the running processes once
 * a minute and adds that minute to each running uid at the draw its processes' importance
 * suggests. The figures start again each day.
 */
public class PowerRankManager {
    private static final long SAMPLE_INTERVAL = 60 * 1000;

    private static volatile PowerRankManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<UidInfo> uidInfos = new SparseArray<>();
    private int day = -1;
    private boolean started;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            handler.postDelayed(this, SAMPLE_INTERVAL);
        }
    };

    private PowerRankManager() {
    }

    public static PowerRankManager getInstance() {
        if (instance == null) {
            synchronized (PowerRankManager.class) {
                if (instance == null) {
                    instance = new PowerRankManager();
                }
            }
        }
        return instance;
    }

    /**
     * Samples now and then once a minute. Starting again while started changes nothing.
     */
    public void start() {
        if (!started) {
            started = true;
            handler.post(sampler);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(sampler);
    }

    /**
     * Today's apps ranked by their share of the day's energy, highest first.
     */
    public List<AppPowerItem> getRankList() {
        UidInfo[] apps = new UidInfo[uidInfos.size()];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = uidInfos.valueAt(i);
        }
        return PowerRankBuilder.buildRank(BlueBatteryApplication.getAppContext(), apps, PowerRankBuilder.TYPE_TOTAL);
    }

    private void sample() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if (today != day) {
            day = today;
            uidInfos.clear();
        }
        for (int i = 0; i < uidInfos.size(); i++) {
            uidInfos.valueAt(i).currentPower = 0;
        }
        Context context = BlueBatteryApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        // A uid draws the sum of its processes.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            UidInfo info = uidInfos.get(process.uid);
            if (info == null) {
                info = new UidInfo();
                info.uid = process.uid;
                uidInfos.put(process.uid, info);
            }
            info.currentPower += estimatePower(process.importance);
        }
        long seconds = SAMPLE_INTERVAL / 1000;
        for (int i = 0; i < uidInfos.size(); i++) {
            UidInfo info = uidInfos.valueAt(i);
            if (info.currentPower > 0) {
                info.runtime += seconds;
                info.totalEnergy += info.currentPower * seconds;
            }
        }
    }

    /**
     * Estimated draw in mW: a process the user sees draws the most, a running service less, a
     * cached process little.
     */
    private static double estimatePower(int importance) {
        if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return 500;
        } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            return 100;
        }
        return 10;
    }
}
