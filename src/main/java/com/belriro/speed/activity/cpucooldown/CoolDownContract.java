package com.belriro.speed.activity.cpucooldown;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.entity.model.RunningAppInfo;

import java.util.List;

public interface CoolDownContract {
    /**
     * This is the fragment side. It receives its presenter through accept() and shows the loaded
     * app list.
     */
    interface View2 extends ValueCallback<com.belriro.speed.activity.cpucooldown.CoolDownContract.Presenter> {

        void showRunningApps(List<RunningAppInfo> list);
    }

    interface Presenter extends MarkerInterface {

        /**
         * start() is called from the fragment's onViewCreated and stop() from its onDestroy.
         */
        void start();

        void stop();
    }
}
