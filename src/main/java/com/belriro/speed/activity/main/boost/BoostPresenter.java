/*
 * Drives the boost-in-progress screen. It subscribes to EventBus, starts the boost, and forwards
 * the finish event and the matching ad to its view on the main thread. The owner must call
 * unregister when done, because until then EventBus keeps this object and its view reachable.
 */
package com.belriro.speed.activity.main.boost;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.entity.msg.BoostMessages;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class BoostPresenter implements BoostProcedureContract.Presenter {
    private final BoostProcedureContract.BoostProcedureView view;
    private boolean visible;
    private AdModuleInfoBean adInfo;

    public BoostPresenter(BoostProcedureContract.BoostProcedureView view) {
        this.view = view;

        // Runs before startBoost so this object is in place when load results come back.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        startBoost();

        // Nothing in this class sets visible to true, so the view is told false here.
        updateView();
    }

    public void startBoost() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The boost itself; its BoostFinishedEvent brings the freed memory back.
                BoostEngine.startBoost(BlueBatteryApplication.getAppContext());
            }
        });
    }

    public void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the view update widgets directly, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(BoostMessages.BoostFinishedEvent event) {
        view.onBoostEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent event) {
        LogUtil.log("sh", "boost procedure onAdLoadFinish");
        // Only ad results for module 4113 reach the view, and adInfo keeps the last one received.
        if (event.getModuleId() == 4113) {
            final AdModuleInfoBean adInfo = event.getAdModuleInfoBean();
            view.showAd(adInfo);
            this.adInfo = adInfo;
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {

    }

    private void updateView() {
        view.setDataVisible(visible);
    }
}
