/*
 * Reads battery values through BatteryUtil and pushes them, formatted as text, into a BatteryView.
 * The fragment calls the update methods on resume. Two listeners added by registerListeners push
 * changes on their own: a receiver for battery-changed broadcasts sends the level, and an EventBus
 * subscriber splits AvailableTimeEvent minutes into hours and minutes. unregisterListeners
 * detaches the view, and the methods that check view then return without effect.
 */
package com.belriro.speed.activity.main.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.TemperatureUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryPresenterImpl implements BatteryContract.BatteryPresenter {
    /**
     * Set by the constructor and cleared by unregisterListeners.
     */
    BatteryContract.BatteryView view = null;

    public BatteryPresenterImpl(BatteryContract.BatteryView view) {
        this.view = view;
    }

    private BatteryLevelReceiver batteryReceiver;

    @Override
    public void updateTemperature(Context context) {
        if (view == null) {
            return;
        }

        // Example: a reading of 355 becomes 35 after the division, and 12345 is first capped to
        // 9999, giving 999.
        int temp = BatteryUtil.getTemperature( context );
        //最高限制为999度
        if (temp >= 10000) {
            temp = 9999;
        }
        temp = temp/10;

        String ra = "\u00b0C";
        // A mark of 1 keeps Celsius. Any other value converts the already truncated Celsius
        // integer to Fahrenheit and truncates the result again.
        if (SettingTable.getTemperatureMark(context) == 1) {
            ra = "\u00b0C";
        } else {
            temp = (int) TemperatureUtils.celsiusToFahrenheit(temp);
            ra = "\u00b0F";
        }

        view.setTemperature(String.valueOf(temp), ra);
    }

    //更新容量
    @Override
    public void updateCapacity(Context context) {
        if (view == null) {
            return;
        }

        int batLevel = BatteryUtil.getBatteryLevel(context);
        String capacity = "N/A";
        int designCapacity = AdSwitchUtil.getDesignCapacity(context);
        // A design capacity other than 0 or 1000 is scaled by the level: 3000 at level 80 gives
        // (int)(3000*80*0.01) = 2400. Otherwise the text from BatteryUtil is used.
        if(designCapacity != 0 && designCapacity != 1000){
            capacity = String.valueOf((int) (designCapacity * batLevel * 0.01));
        } else {
            capacity = BatteryUtil.getCapacityText(context);
        }
        // Text that Double.valueOf cannot parse is shown as N/A.
        if (isNumeric(capacity)) {
            view.setCapacity(capacity);
        } else {
            view.setCapacity("N/A");
        }
    }

    @Override
    public void updateVoltage(Context context) {
        if (view == null) {
            return;
        }

        int originalVoltage = BatteryUtil.getVoltage(context);
        // Scales the raw reading by 0.001 and keeps at most one decimal: 4123 gives 4.1, and 4000
        // gives 4.
        String voltage = new DecimalFormat("##.#").format(0.001f * originalVoltage);
        view.setVoltage(voltage);
    }

    @Override
    public int updateBatteryLevel(Context context) {
        int level = BatteryUtil.getBatteryLevel(context);
        view.setBatteryLevel(level);

        return level;
    }

    private boolean isNumeric(String str){
        try
        {
            Double.valueOf(str);
        } catch(Exception e){
            return false;
        }

        return true;
    }

    /*
     * 电池查询事件结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent ate) {
        // Splits minutes without zero padding: 135 gives 2 and 15, and 65 gives 1 and 5.
        int time = ate.getAvailableTime();
        int h = time / 60;
        int min = time % 60;

        String hour = String.valueOf(h);
        String minute = String.valueOf(min);

        view.setQueryTime(hour, minute);
    }

    /**
     * Reads the level through BatteryUtil rather than from the intent extras, and ignores
     * broadcasts once the view is detached.
     */
    class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int num = BatteryUtil.getBatteryLevel(context);
                if (view == null) {
                    return;
                }

                view.setBatteryLevel(num);
            }
        }
    }

    // The engine runs for the whole app (DataService holds it), so the page only asks it for a
    // fresh time left, which arrives through queryAvailableTimeFinished.
    @Override
    public void refreshAvailableTime(){
        EngineManager.getInstance().refresh();
    }

    @Override
    public void registerListeners(Context context) {
        registerBatteryReceiver( context );
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterListeners(Context context) {
        // Only the first call, while view is still set, unregisters the receiver. It then nulls
        // the view, so later broadcasts and checked updates are ignored.
        if (view != null) {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
            view = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void registerBatteryReceiver(Context context) {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryLevelReceiver();
        // Battery-changed is a sticky broadcast, so the receiver also gets the current value right
        // after it registers.
        context.registerReceiver(batteryReceiver, batteryFilter);
    }
}
