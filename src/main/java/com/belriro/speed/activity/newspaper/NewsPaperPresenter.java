/*
 * Base presenter for the newspaper screens. It fetches the power rank list, drops system apps and
 * hands the rest to the attached view. It also turns ad-load events that match its request id into
 * an ad refresh followed by the entrance animation. Each instance registers itself on the default
 * EventBus when it is built, so it must be detached to unregister. Subclasses only change
 * getRequestId and requestAd. The adShown flag stops the refresh and the animation after the ad
 * view first reports an ad type.
 */
package com.belriro.speed.activity.newspaper;

import android.content.Context;
import android.util.Log;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.powerrank.manager.PowerRankManager;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.ad.BaseAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsPaperPresenter implements NewsPaperContract.PresenterContract {
    /**
     * Becomes true once the ad view accepts an ad, and stays true for the life of this instance.
     */
    private boolean adShown;
    private Context context;
    /**
     * Null until attachView runs and again after detach. Package-private.
     */
    NewsPaperContract.NewsPaperView view;
    /**
     * Holds the last bean delivered by a matching AdLoadEvent. onAdLoaded refreshes the view from
     * this field, and onAdClick returns early while it is null.
     */
    private AdModuleInfoBean adBean;

    public NewsPaperPresenter() {
        initContext();
    }

    /**
     * Runs from the constructor, so every presenter is a bus subscriber from creation. EventBus
     * throws if the same subscriber registers twice, so this must not be called again before
     * unregisterBus.
     */
    public void initContext() {
        this.context = BlueBatteryApplication.getAppContext();
        registerBus();
    }

    @Override
    public void loadApps() {
        // Reads the rank list synchronously on the caller's thread and passes it straight to
        // onAppsLoaded.
        List<AppPowerItem> appList = PowerRankManager.getInstance().getRankList();
        onAppsLoaded(appList);
    }

    public void onAppsLoaded(List<AppPowerItem> apps) {
        // A null list updates nothing, not even the time. An empty list still updates the time and
        // sends the view an empty list.
        if (apps == null) {
            return;
        }
        showCurrentTime();
        if (this.view != null) {
            // Copies into a new list that keeps only non-system items in their order. For example,
            // [sysA, app1, sysB, app2] becomes [app1, app2].
            List<AppPowerItem> list = new ArrayList<>();
            for (AppPowerItem item:apps) {
                if (!item.isSystem()) {
                    list.add(item);
                }
            }
            this.view.showApps(list);
        }
    }

    @Override
    public void requestAd() {
        // The base version only logs the request id. DialogPresenter overrides it to call
        // AdManager.
        Log.w("PowerNewsPaperPresenter", "getAD: " + getRequestId());
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachView(NewsPaperContract.NewsPaperView view) {
        this.view = view;
    }

    /**
     * After this, EventBus events no longer reach the presenter and the view-guarded calls do
     * nothing.
     */
    @Override
    public void detach() {
        if (this.view != null) {
            this.view = null;
        }
        unregisterBus();
    }

    private void startViewAnimation() {
        if (this.view == null) {
            return;
        }
        this.view.startEntranceAnimation();
    }

    private void showCurrentTime() {
        if (this.view == null) {
            return;
        }
        // Only views that implement ClockView get the time text.
        if (this.view instanceof NewsPaperContract.ClockView) {
            long time = System.currentTimeMillis();
            String timeText = "";
            if (time != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // Formats zero-padded HH:mm in the default time zone. For example, 9:05 gives
                // "09:05" and 14:30 gives "14:30".
                timeText = (calendar.get(Calendar.HOUR_OF_DAY) >= 10 ? String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))) + ":" +
                        (calendar.get(Calendar.MINUTE) >= 10 ? String.valueOf(calendar.get(Calendar.MINUTE)) : "0" + String.valueOf(calendar.get(Calendar.MINUTE)));
            }
            ((NewsPaperContract.ClockView) this.view).showTime(timeText);
        }
    }

    @Override
    public void onAdLoaded(final AdModuleInfoBean adBean) {
        // Once an ad has been shown, later matching events and onResume calls return here.
        if (adShown) {
            return;
        }
        LogUtil.d("BelriRo3", "NewPaper ad load ad successful");
        // Expects an attached view, and relies on the ad view to decide from the bean whether it
        // has something to show.
        BaseAdView adView = this.view.getAdView();
        adView.refreshAd(this.adBean, getRequestId());
        // The animation and the adShown latch happen only if the refresh produced an ad type.
        // Otherwise a later event can try again.
        if (adView.hasAdType()) {
            startViewAnimation();
            adShown = true;
            // Only the dialog presenter releases the banner ad after an ad is shown.
            if (this instanceof DialogPresenter) {
                AdManager.getInstance().releaseBannerAd();
            }
        }
    }

    /**
     * Delivered on the main thread, so onAdLoaded touches views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent adLoadEvent) {
        LogUtil.e("BelriRo3", "接收  requestId:" + adLoadEvent.getRequestId());
        // Events for other ids are dropped. For example, a DialogPresenter (4112) ignores an event
        // carrying 4100.
        if (adLoadEvent.getRequestId() == getRequestId()) {
            adBean = adLoadEvent.getAdBean();
            onAdLoaded(adBean);
        }
    }

    /**
     * Runs on the posting thread, the EventBus default, and returns at once if no matching ad has
     * been stored.
     */
    @Subscribe
    public void onAdClick(AdClickEvent adClickEvent) {
        if (adBean == null) {
            return;
        }
        adClickEvent.getAdBean();
        getRequestId();
    }

    /**
     * The base id is 4100. Both subclasses in this package return 4112.
     */
    @Override
    public int getRequestId() {
        return 4100;
    }

}
