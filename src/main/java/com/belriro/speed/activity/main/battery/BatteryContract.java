/*
 * Declares the two sides of the battery page. The view takes the level, the temperature with its
 * unit, the capacity, the voltage and the time left as separate hour and minute strings. The
 * presenter pulls those values from a Context and registers and unregisters its listeners against
 * one.
 */
package com.belriro.speed.activity.main.battery;

import android.content.Context;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.main.PageColorProvider;

public interface BatteryContract {

    interface BatteryView extends PageColorProvider<BatteryPresenter> {
        void setBatteryLevel(int batteryLevel);

        void setTemperature(String temprature, String unit);

        void setCapacity(String capacity);

        void setVoltage(String voltage);

        void setQueryTime(String hour, String min);
    }

    interface BatteryPresenter extends MarkerInterface{
        void updateTemperature(Context context);

        void updateCapacity(Context context);

        void updateVoltage(Context context);

        int updateBatteryLevel(Context context);

        void refreshAvailableTime();

        void registerListeners(Context context);

        void unregisterListeners(Context context);
    }
}
