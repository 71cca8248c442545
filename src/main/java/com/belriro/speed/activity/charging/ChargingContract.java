/*
 * Pairs the charging screen's presenter, which the activity starts, resumes and stops with its own
 * lifecycle, with the view callbacks through which the presenter reports the battery level, the
 * remaining time and one of five charge states.
 */
package com.belriro.speed.activity.charging;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

public class ChargingContract {


    public interface ChargingPresenter extends MarkerInterface {
        void startMonitoring();

        void stopMonitoring();

        void resumeMonitoring();
    }

    public interface ChargingView extends ValueCallback {
        void showAd(AdModuleInfoBean adBean);

        void showBatteryLevel(int level);

        void showChargeTime(int remainingSeconds);

        void showNormalCharging();

        void showFastCharging();

        void showTrickleCharging();

        void showNoCharge();

        void showChargeComplete();

        void refreshView();
    }
}
