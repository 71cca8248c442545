/*
 * Declares the two sides of the cool-down screen. The view receives its presenter through
 * ValueCallback and displays the temperature and app list, and the presenter is started, stopped
 * and asked to cool down by that view.
 */
package com.belriro.speed.activity.cpucooldown;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.entity.model.RunningAppInfo;

import java.util.List;

public interface CoolDownContract {
    interface CoolDownView extends ValueCallback<com.belriro.speed.activity.cpucooldown.CoolDownContract.Presenter> {

        void showRunningApps(List<RunningAppInfo> list);

        void showTemperature(int celsius, boolean isFahrenheit);
    }

    interface Presenter extends MarkerInterface {

        void start();

        void stop();

        /**
         * Stops the running apps that heat the CPU.
         */
        void coolDown();
    }
}
