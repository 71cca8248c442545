/*
 * Turns battery broadcasts into charging-screen states. startMonitoring opens the preferences,
 * registers a receiver for battery changes and subscribes to EventBus. Each broadcast first sets
 * the charging flag from the plug type, then drives onBatteryLevelChanged, which picks the fast,
 * normal, trickle, complete or no-charge display. The first time the level reaches full, a
 * countdown runs on ThreadUtils and saves its progress to preferences so it can resume. When it
 * ends, a saved completion flag sends later full readings straight to the complete state.
 * Time-left and ad results arrive through the EventBus handlers, and stopMonitoring must follow
 * startMonitoring because it unregisters both.
 */
package com.belriro.speed.activity.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargingPresenter implements ChargingContract.ChargingPresenter {


    private ChargingContract.ChargingView view;

    private boolean charging;

    private boolean trickleStarted;

    /**
     * Countdown value for the trickle phase; it is replaced from preferences when trickle starts
     * and lowered by 60 on each run.
     */
    private int remainingChargeTime = 600;

    private AdModuleInfoBean adModule;

    private Context context;

    private SharedPrefsHelper sp;

    private BatteryReceiver batteryReceiver;

    public ChargingPresenter(ChargingContract.ChargingView view) {
        this.view = view;
        // The view must itself be a Context, such as an Activity, or this cast throws
        // ClassCastException; the battery receiver is registered on it.
        context = (Context) view;
    }

    @Override
    public void startMonitoring() {
        // Opened before the receiver is registered because battery-change broadcasts are sticky,
        // so onReceive can run, and read sp, right after registration.
        sp = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, intentFilter);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Asks for a first time-left figure; the answer comes back as a ChargingLeftTimeEvent to
        // onChargingLeftTimeQueryFinished, which is why EventBus registration comes first.
        com.belriro.speed.engine.battery.ChargingTimeManager.getInstance().queryLeftTime();
    }

    @Override
    public void stopMonitoring() {
        // Pairs with startMonitoring(). The trickle countdown is cancelled so it stops updating the
        // view once the presenter is stopped.
        ThreadUtils.removeCallbacks(trickleRunnable);
        context.unregisterReceiver(batteryReceiver);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void resumeMonitoring() {

    }

    /**
     * Only AC and USB count as charging; any other value, including 0 when unplugged, clears the
     * flag.
     */
    private void updatePlugged(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
            case BatteryManager.BATTERY_PLUGGED_USB:
                charging = true;
                break;
            default:
                charging = false;
                break;
        }
    }

    public void onBatteryLevelChanged(int level) {
        view.showBatteryLevel(level);

        // The saved flag lets a full battery that already finished its trickle countdown skip it
        // on the next reading.
        boolean chargeComplete = sp.getBoolean("key_is_charge_complete", false);

        if (charging) {
            if (level < 100) {
                sp.putBoolean("key_is_charge_complete", false);
                sp.applyChanges();
                // The time to full shrinks as the level rises.
                com.belriro.speed.engine.battery.ChargingTimeManager.getInstance().queryLeftTime();
                // Example: level 65 shows fast charging and level 85 shows normal charging.
                if (level < 80) {
                    view.showFastCharging();
                } else if (level < 100) {
                    view.showNormalCharging();
                }
            } else {
                // At level 100 it finishes at once if the countdown already completed, otherwise
                // it starts the countdown, and startTrickleCharge ignores repeat calls while one
                // is running.
                if (chargeComplete) {
                    finishCharge();
                } else {
                    startTrickleCharge();
                }
            }
        } else {
            // Unplugging cancels any pending countdown and clears trickleStarted so the next full
            // charge can start it again; the saved countdown value is kept.
            ThreadUtils.removeCallbacks(trickleRunnable);
            trickleStarted = false;
            view.showNoCharge();
        }
    }

    private void startTrickleCharge() {
        if (trickleStarted) {
            return;
        }
        trickleStarted = true;
        view.showTrickleCharging();

        // Resumes from the last saved value, or 600 if none is saved, so an interrupted countdown
        // continues instead of restarting.
        remainingChargeTime = sp.getInt("key_trickle_charge_time", 600);
        ThreadUtils.post(trickleRunnable);
    }

    private void finishCharge() {
        view.showChargeComplete();
        sp.putBoolean("key_is_charge_complete", true);
        sp.applyChanges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargingLeftTimeQueryFinished(com.belriro.speed.entity.msg.charging.ChargingLeftTimeEvent event) {
        int btime = event.getLeftTime();
        view.showChargeTime(btime);
        LogUtil.debug("CharingActivity", "onChargingLeftTimeQueryFinished: " + btime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent adLoadEvent) {
        // Only events for ad id 4101 are handled; a null module is ignored and the previous ad
        // stays.
        if (adLoadEvent.getAdId() == 4101) {
            AdModuleInfoBean adInfo = adLoadEvent.getAdModuleInfo();
            if (adInfo != null) {
                adModule = adInfo;
                view.showAd(adModule);
            }
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onAdClick(AdClickEvent adClickEvent) {
        if (adClickEvent.getAdId() == 4101) {
            view.refreshView();
        }
    }

    // Counts the saved trickle charge time down by one minute per run
    private Runnable trickleRunnable = new Runnable() {
        @Override
        public void run() {
            // Example from 600: the runs show 600, 540, down to 60, then the eleventh run sees 0,
            // resets the saved value to 600 for the next charge and marks the charge complete.
            if (remainingChargeTime <= 0) {
                sp.putInt("key_trickle_charge_time", 600);
                finishCharge();
            } else {
                view.showChargeTime(remainingChargeTime);
                sp.putInt("key_trickle_charge_time", remainingChargeTime);
                sp.applyChanges();
                remainingChargeTime -= 60;
                ThreadUtils.postDelayed(this, 60 * 1000);
            }
        }
    };

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Level defaults to 0 if the extra is missing; updatePlugged runs first so
            // onBatteryLevelChanged sees the current charging state.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                updatePlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
                onBatteryLevelChanged(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            }
        }
    }
}
