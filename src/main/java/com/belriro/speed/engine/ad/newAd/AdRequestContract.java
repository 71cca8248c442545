/*
 * Tracks one ad request for one ad id, registered both as a lifecycle observer of its owner and as
 * an EventBus subscriber. tryRequestAd starts loading at once when a config exists for the id's
 * virtual id, otherwise it marks the request pending until an AdConfigEvent arrives. Load, close
 * and click events for other ad ids are ignored; matching ones update adInfo or the closed flag
 * and are forwarded to the Callback. A close event unregisters from EventBus, and owner
 * destruction removes both registrations and drops the listener.
 */
package com.belriro.speed.engine.ad.newAd;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.entity.msg.ad.AdClickEvent;
import com.belriro.speed.entity.msg.ad.AdCloseEvent;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.engine.ad.AdManager;
import com.belriro.speed.widget.newAd.AdConfigManager;
import com.belriro.speed.widget.newAd.AdRequestCodeRegistry;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdRequestContract implements LifecycleObserver {

    private int adId;
    /**
     * Set once loading has started, so a repeated config event cannot start a second load.
     */
    private boolean requested;
    /**
     * Set when the request had to wait for a config.
     */
    private boolean pendingRequest;
    private boolean shown;
    private boolean closed;
    private Callback listener;
    private AdModuleInfoBean adInfo;

    public static AdRequestContract create(LifecycleOwner owner, int adId) {
        return AdRequestRegistry.create(owner, adId);
    }

    /**
     * Registration happens here, before setListener can run, so a load event arriving in between
     * only stores adInfo without a callback.
     */
    AdRequestContract(LifecycleOwner owner, int adId) {
        this.adId = adId;
        register(owner);
    }

    private void register(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void requestAd() {
        requested = true;
        AdManager.getInstance().loadAdWithAppContext(adId);
    }

    public void tryRequestAd() {
        // The config check uses the virtual id, while loading itself uses the real adId.
        int virtualId = AdRequestCodeRegistry.getInstance().getVirtualIdOrDefault(adId);
        if (AdConfigManager.hasCfg(virtualId)) {
            requestAd();
        } else {
            pendingRequest = true;
        }
    }

    public void unloadAd() {
        AdManager.getInstance().preloadAd(adId);
    }

    public void showAd(NewAdBaseView adBaseView) {
        // Without loaded ad data nothing is bound and shown stays false.
        if (!isAdLoaded()) {
            return;
        }
        adBaseView.bindData(adInfo, adId);
        adBaseView.showAd();
        shown = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdLoadEvent(AdLoadEvent event) {
        if (event.getAdId() != adId) {
            return;
        }
        adInfo = event.getAdInfo();
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdCloseEvent(AdCloseEvent event) {
        if (event.getAdId() != adId) {
            return;
        }
        closed = true;
        // After a close this instance receives no further load, click or config events.
        EventBus.getDefault().unregister(this);
        // Close and click are forwarded only after ad data has arrived for this instance; earlier
        // ones are dropped.
        if (adInfo != null && listener != null) {
            listener.onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdClickEvent(AdClickEvent event) {
        if (event.getAdId() != adId) {
            return;
        }
        if (adInfo != null && listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * This subscriber has no thread mode, so it runs on the thread that posted the config event.
     */
    @Subscribe
    public void onAdConfigAvailable(AdConfigEvent event) {
        if (pendingRequest && !requested) {
            requestAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifeOwnerDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
        listener = null;
    }

    public int getAdId() {
        return adId;
    }

    public boolean isAdLoaded() {
        return (adInfo != null);
    }

    public boolean isShown() {
        return shown;
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }

    public boolean isShowing() {
        // True only between a successful showAd and the close event.
        return shown && !closed;
    }


    public interface Callback {

        /**
         * 广告拉取加载成功
         */
        void onAdReady();

        void onAdClosed();

        void onAdClicked();

    }
}
