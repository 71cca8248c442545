/*
 * Supplies the cool-down screen with a CPU temperature and a running-app list, and triggers the
 * boost that stops apps. The constructor reads the temperature, either fresh or from the shared
 * CpuInfo cache when the last fresh read was under three minutes ago. start registers with
 * EventBus, shows the temperature and loads the apps on a background thread, whose result comes
 * back as a RunningAppsMessage on the main thread; stop unregisters.
 */
package com.belriro.speed.activity.cpucooldown;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.entity.model.CpuInfo;
import com.belriro.speed.entity.model.RunningAppInfo;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.msg.RunningAppsMessage;
import com.belriro.speed.util.CpuTempReader;
import com.belriro.speed.util.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoolDownPresenter implements CoolDownContract.Presenter {

    private CoolDownContract.CoolDownView view = null;
    private int cpuTemp;
    private boolean isFahrenheit;
    /**
     * True when the temperature came from the CpuInfo cache within the window, even if the cached
     * value was 0 and a fresh read followed.
     */
    private Boolean fromCache = false;
    private Runnable loadAppsTask = new Runnable() {
        @Override
        public void run() {
            List<RunningAppInfo> list = BoostEngine.getRunningApps(BlueBatteryApplication.getAppContext());
            RunningAppsMessage msg = new RunningAppsMessage();
            msg.setAppList(list);
            EventBus.getDefault().post(msg);
        }
    };

    public CoolDownPresenter(CoolDownContract.CoolDownView coolDownFrag) {
        this.view = coolDownFrag;
        loadTemperature();
    }

    private void loadTemperature() {
        // A mark value of 2 selects Fahrenheit, and any other value shows Celsius.
        isFahrenheit = SettingTable.getTemperatureMark(BlueBatteryApplication.getAppContext()) == 2;
        final long now = System.currentTimeMillis();
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("cpu_cool_down_conf");
        long lastTime = prefs.getLong("key_cpu_cool_down_last_time", 0L);

        // within 3 minutes of the last run, reuse the cached temperature
        if (now - lastTime < 180000L) {
            cpuTemp = CpuInfo.getInstance().getCpuTempTemperature();
            // A cached 0 is treated as no reading and triggers a fresh one. fromCache stays true
            // anyway, so the time is not restamped.
            if (cpuTemp == 0) {
                refreshTemperature();
            }
            fromCache = true;
        } else {
            refreshTemperature();
            fromCache = false;
        }

        // The time is stamped only when the temperature was read fresh, so the 180000 ms window
        // is counted from the last real read.
        if (!fromCache) {
            prefs.putLong("key_cpu_cool_down_last_time", now);
            prefs.commit2();
        }
    }

    @Override
    public void start() {
        // Registration has to come before the app-loading task, whose message is posted from the
        // background thread.
        EventBus.getDefault().register(this);
        view.showTemperature(cpuTemp, isFahrenheit);
        ThreadUtils.execute(loadAppsTask);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void coolDown() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BoostEngine.startBoost(BlueBatteryApplication.getAppContext());
            }
        });
    }


    /**
     * Delivered on the main thread. A null list is dropped, so the view keeps whatever list it
     * already shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgAppLoadSuccess(RunningAppsMessage msg) {
        if (msg.getAppList() != null)
            view.showRunningApps(msg.getAppList());
    }

    private void refreshTemperature() {
        cpuTemp = CpuTempReader.getCpuTemperature();
        // A failed read of -1 is replaced with 40, which falls under the fragment's 46-degree
        // threshold and so shows as normal.
        if (cpuTemp == -1) {
            cpuTemp = 40;
        }
        CpuInfo.getInstance().setCpuTempTemperature(cpuTemp);
    }
}
