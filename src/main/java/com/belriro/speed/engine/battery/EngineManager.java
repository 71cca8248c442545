/*
 * Keeps a snapshot of device state that affects battery life, read once when the singleton is
 * built and then updated one field at a time from broadcasts. After each relevant change it
 * recomputes the available time with AvailableTimeCalculator and the per-switch weights from
 * SwitcherWeightTable, then posts an AvailableTimeEvent on EventBus carrying that time, the extend
 * time and the killed-app count. getInstance builds the instance lazily and registers the receiver
 * on the app context; release unregisters it and drops the instance, so the next getInstance
 * reloads everything. refresh forces a recompute and post without any broadcast.
 */
package com.belriro.speed.engine.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.device.monitor.battery.BatteryCapacityUtil;
import com.belriro.speed.util.BatteryUtil;
import com.device.monitor.settings.AutoSyncUtil;
import com.device.monitor.settings.BrightnessUtil;
import com.device.monitor.switches.AirplaneModeUtil;
import com.device.monitor.switches.BluetoothUtil;
import com.device.monitor.switches.GpsUtil;
import com.device.monitor.switches.MobileDataUtil;
import com.device.monitor.switches.WifiStateUtil;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.adapter.ContextHolder;
import com.belriro.speed.entity.model.SwitcherWeightTable;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.util.AvailableTimeCalculator;
import com.belriro.speed.util.CleanStatistics;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class EngineManager extends ContextHolder {

    private static EngineManager instance;

    /**
     * The switch fields hold 1 for on and 0 for off when derived here; mobile data, auto-sync and
     * GPS updates copy the broadcast's raw status value (default 0).
     */
    private int batteryLevel; //电量
    private int cleanCount; //进程数
    private int networkConnected; //wifi
    private int mobileData; //移动网络
    private int bluetooth; //蓝牙
    /**
     * 1 unless airplane mode is on, in which case it is 0.
     */
    private int phoneState;  //通话状态
    /**
     * -2 means automatic brightness; otherwise it holds the brightness value reported by
     * BrightnessUtil.
     */
    private int brightness; //屏幕亮度
    private int autoSync; //自动同步
    private int gps; //GPS是否开启
    private double capacityFactor; //电池容量因子
    private int availableTime; //可用时间

    /**
     * Set by each kill-process broadcast and kept until the next one, so the bonus applies to
     * every later computation in between.
     */
    private boolean deepClean; //深度清理

    /**
     * Starts at -1 so the first battery broadcast always counts as a change.
     */
    private int lastBatteryLevel = -1;
    /**
     * 0 means no baseline yet: the first send only records the time and leaves extendTime at 0.
     */
    private int lastAvailableTime = 0;
    private int extendTime = 0; //清理进程后延长的时间
    /**
     * Starts at 0, so the first 5 s check after the baseline always passes.
     */
    private long lastUpdateTime;

    private StatusReceiver receiver;

    private EngineManager() {
        // The state is loaded before the receiver is registered, so the sticky battery broadcast
        // delivered on registration triggers the first computation on initialized fields.
        loadStatus();
        receiver = new StatusReceiver();
        registerStatusReceiver();
    }

    private void registerStatusReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.powerx.system.GO_ACTION_WIFI_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_GPRS_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED");
        iFilter.addAction("com.powerx.system.GO_ACTION_GPS_CHANGED");
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH");
        appContext.registerReceiver(receiver, iFilter);
    }

    public static EngineManager getInstance() {
        // The shared context is filled before the constructor, which reads it, can run.
        if (appContext == null) {
            appContext = BlueBatteryApplication.getAppContext();
        }

        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    public void release() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }

        // The app context is kept, so a later getInstance builds a new instance with it.
        instance = null;
    }

    private void loadStatus() {
        cleanCount = CleanStatistics.getProcessCount(appContext);
        batteryLevel = BatteryUtil.getBatteryLevel(appContext);

        networkConnected = 0;
        // A Wi-Fi radio that is on or turning on counts as 1 here, whether or not it has joined a
        // network.
        if (WifiStateUtil.isEnabled(appContext) || WifiStateUtil.isEnabling(appContext)) {
            networkConnected = 1;
        }

        mobileData = 0;
        if (MobileDataUtil.isEnabled(appContext)) {
            mobileData = 1;
        }

        phoneState = 1;
        if (AirplaneModeUtil.isEnabled(appContext)) {
            phoneState = 0;
        }

        if (BrightnessUtil.isAutoMode(appContext)) {
            brightness = -2;
        } else {
            brightness = BrightnessUtil.getBrightness(appContext);
        }

        bluetooth = 0;
        int status = BluetoothUtil.getState(appContext);
        if (status == BluetoothAdapter.STATE_TURNING_ON || status == BluetoothAdapter.STATE_ON) {
            bluetooth = 1;
        }

        autoSync = 0;
        if (AutoSyncUtil.isEnabled(appContext)) {
            autoSync = 1;
        }

        gps = 0;
        if (GpsUtil.isEnabled(appContext)) {
            gps = 1;
        }

        capacityFactor = BatteryCapacityUtil.getCapacityFactor(appContext);
        // A factor outside (0, 10000] is replaced by 8.0; for example, 0 or 20000 both become 8.0.
        if (capacityFactor > 10000.0 || capacityFactor <= 0.0) {
            capacityFactor = 8.0;
        }
    }

    private int computeAvailable(Context context) {
        ArrayList<Map<String, Double>> levelPerMinList = SwitcherWeightTable.getSwitcherLevelPerMinList(context);

        // The argument order differs from the field order (brightness after autoSync, gps after
        // capacityFactor) and has to match calculate's parameters.
        int available = AvailableTimeCalculator.calculate(context, batteryLevel, cleanCount, networkConnected, mobileData,
                phoneState, bluetooth, autoSync, brightness, capacityFactor, gps, levelPerMinList);

        if (deepClean) {
            available = applyDeepCleanBonus(available);
        }

        return available;
    }

    private void sendAvailableTime(int availableTime) {
        // -1 marks an update that did not come from a process kill.
        sendAvailableTime(availableTime, -1);
    }

    private void sendAvailableTime(int availableTime, int killAppSize) {
        // The first send only sets the baseline; lastUpdateTime is not touched in that case.
        if (lastAvailableTime == 0) {
            lastAvailableTime = availableTime;
        } else {
            // extendTime is recomputed only when the previous update is over 5 s old. Example:
            // last 300, new 320 after 6 s gives 20. lastUpdateTime is refreshed on every call, so
            // updates arriving under 5 s apart keep the old extendTime. A kill's extendTime was
            // already taken by the receiver and is kept.
            if (killAppSize < 0 && System.currentTimeMillis() - lastUpdateTime > 5000) {
                extendTime = Math.abs(availableTime - lastAvailableTime);
                lastAvailableTime = availableTime;
            }

            lastUpdateTime = System.currentTimeMillis();
        }

        AvailableTimeEvent availableTimeEvent = new AvailableTimeEvent();
        availableTimeEvent.setAvailableTime(availableTime);
        availableTimeEvent.setExtendTime(extendTime);
        availableTimeEvent.setKillAppSize(killAppSize);
        EventBus.getDefault().post(availableTimeEvent);

        LogUtil.log("sh", "sendAvailableTime: " + availableTime + ", extendTime: " + extendTime);
    }

    private int applyDeepCleanBonus(int availableTime) {
        // The time is scaled by 1.1 raised to level/100, truncated, then 1 is added. Example: 300
        // minutes at level 50 gives 300 × 1.0488 = 314.6, truncated to 314, plus 1 = 315; at level
        // 0 it gives 301.
        return (int) (availableTime * Math.pow(1.1, (float) batteryLevel / 100)) + 1;
    }

    public void refresh() {
        availableTime = computeAvailable(appContext);
        // Uses the current fields without rereading the device, so only broadcast-driven changes
        // are reflected.
        sendAvailableTime(availableTime);
    }


    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The process count is reread on every broadcast, including those that end up not
            // recomputing, and takes effect at the next computation.
            cleanCount = CleanStatistics.getProcessCount(appContext);

            if (action.equals("com.powerx.system.GO_ACTION_WIFI_CHANGED")) {
                // A missing extra defaults to the unknown state, which counts as off.
                int status = intent.getIntExtra("com.powerx.system.STATUS", WifiManager.WIFI_STATE_UNKNOWN);

                if (status == WifiManager.WIFI_STATE_ENABLED || status == WifiManager.WIFI_STATE_ENABLING) {
                    networkConnected = 1;
                } else {
                    networkConnected = 0;
                }

                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "Wi-Fi: " + networkConnected);

            } else if (action.equals("com.powerx.system.GO_ACTION_GPRS_CHANGED")) {
                mobileData = intent.getIntExtra("com.powerx.system.STATUS", 0);

                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "MobileData: " + mobileData);

            } else if (action.equals("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED")) {
                int status = intent.getIntExtra("com.powerx.system.STATUS", 0);

                // Status 1 means airplane mode is on, which sets phoneState to 0.
                if (status == 1) {
                    phoneState = 0;
                } else {
                    phoneState = 1;
                }

                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "PhoneState: " + phoneState);

            } else if (action.equals("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
                boolean isAdjust = BrightnessUtil.isAdjusted(context);

                // When BrightnessUtil does not report an adjustment, the broadcast changes nothing
                // and no event is sent.
                if (isAdjust) {
                    if (BrightnessUtil.isAutoMode(context)) {
                        brightness = -2;
                    } else {
                        brightness = BrightnessUtil.getBrightness(context);
                    }

                    availableTime = computeAvailable(context);
                    sendAvailableTime(availableTime);

                    LogUtil.log("sh", "ScreenBrightness: " + brightness);
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED")) {

                int status = intent.getIntExtra("com.powerx.system.STATUS", 0);

                if (status == BluetoothAdapter.STATE_TURNING_ON || status == BluetoothAdapter.STATE_ON) {
                    bluetooth = 1;
                } else {
                    bluetooth = 0;
                }


                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "BlueTooth: " + bluetooth);

            } else if (action.equals("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED")) {
                autoSync = intent.getIntExtra("com.powerx.system.STATUS", 0);

                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "AutoSync: " + autoSync);
            } else if (action.equals("com.powerx.system.GO_ACTION_GPS_CHANGED")) {
                gps = intent.getIntExtra("com.powerx.system.STATUS", 0);

                availableTime = computeAvailable(context);
                sendAvailableTime(availableTime);

                LogUtil.log("sh", "GPS: " + gps);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = BatteryUtil.getBatteryLevel(context);

                // This broadcast also fires for changes other than level, so only a new level
                // triggers a recompute.
                if (lastBatteryLevel == level) {
                    return;
                } else {
                    batteryLevel = level;
                    lastBatteryLevel = level;
                    availableTime = computeAvailable(context);
                    sendAvailableTime(availableTime);
                }
            } else if (action.equals("com.belriro.speed.cleaner.ACTION_KILL_PROCESS_FINISH")) {
                int killAppSize = intent.getIntExtra("kill_app_size", 0);
                // A kill without the deep-clean extra clears the flag, so the bonus from an
                // earlier deep clean stops applying.
                deepClean = intent.getBooleanExtra("com.belriro.speed.cleaner.EXTRA_IS_DEEP_CLEAN", false);
                availableTime = computeAvailable(context);

                // Unlike the 5 s window in sendAvailableTime, a kill always recomputes extendTime.
                // Example: baseline 300 and 315 after a deep clean gives 15, which the send then
                // keeps because killAppSize is not negative.
                if (lastAvailableTime == 0) {
                    lastAvailableTime = availableTime;
                } else {
                    extendTime = Math.abs(availableTime - lastAvailableTime);
                    lastAvailableTime = availableTime;
                }

                sendAvailableTime(availableTime, killAppSize);
            }
        }
    }
}
