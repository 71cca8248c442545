/*
 * Runs an ad wait for ad id 8645: start creates a request contract, asks it for an ad and arms a 3
 * s timeout. When the timeout fires it shows the ad if one has loaded, otherwise it sets
 * finishEvent to 1. A close of the ad also sets finishEvent to 1 unless it is already set, and
 * observers of finishEvent decide what follows.
 */
package com.belriro.speed.engine.ad.newAd;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.newAd.InnerAdHelper;
import com.belriro.speed.widget.newAd.NewAdBaseView;

public class AdLoadingPresenter implements AdRequestContract.Callback {

    private AppCompatActivity activity;
    /**
     * Stays null until the wait ends; 1 is the only value set here, and any non-null value means
     * finished.
     */
    private MutableLiveData<Integer> finishEvent = new MutableLiveData<>();
    private Handler handler;
    private AdRequestContract contract;
    private NewAdBaseView adContainer;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (contract.isAdLoaded()) {
                //拉取到广告
                contract.showAd(adContainer);
            } else {
                InnerAdHelper.logAd(8645, "倒计时结束,没有拉取到广告,进入主页");
                finishEvent.setValue(1);
            }
        }
    };

    public AdLoadingPresenter(AppCompatActivity activity) {
        this.activity = activity;
        // The activity's content view must already be set, otherwise the lookup finds no container
        // to show the ad in.
        adContainer = (NewAdBaseView) this.activity.findViewById(R.id.ad_container);
    }

    public void start() {
        // The Handler binds to the calling thread's looper, so start must run on a thread that has
        // one, such as the main thread.
        handler = new Handler();
        contract = AdRequestContract.create(activity, 8645);
        contract.setListener(this);
        handler.postDelayed(timeoutTask, 3000L);
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // Removing the pending timeout on destroy keeps it from showing an ad or setting
                // finishEvent after the activity is gone.
                handler.removeCallbacks(timeoutTask);
            }
        });
        contract.tryRequestAd();
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdClosed() {
        // Prevents a second finish when the timeout has already set the event.
        if (finishEvent.getValue() != null) {
            return;
        }

        InnerAdHelper.logAd(8645, "接收到广告结束事件，进入主页");
        finishEvent.setValue(1);
    }

    @Override
    public void onAdClicked() {

    }

    public MutableLiveData<Integer> getFinishEvent() {
        return finishEvent;
    }
}
