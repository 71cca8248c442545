/*
 * Defines the two sides of the junk scan-and-clean screen. The presenter runs the scan and clean
 * and reports each step through the view callbacks. The view forwards user actions such as item
 * checks, exits and starting a clean. JunkCleanActivity implements the view and calls attachView
 * with true for auto-clean.
 */
package com.belriro.speed.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.engine.ad.newAd.AdRequestContract;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.widget.newAd.NewAdBaseView;

import java.util.List;

public class JunkCleanContract {
    public interface JunkCleanView extends ValueCallback {

        void onJunkFound(List<JunkInfo> junks);

        void onScanFinished(List<JunkInfo> junks);

        void onTreeItemChanged(int index);

        void onScanProgress(String pkgName, long scannedSize);

        void onScanStarted();

        /**
         * minDuration is in milliseconds, counted from the moment the scan started.
         */
        void onCleanFinished(long cleanedSize, int minDuration);

        void onItemRemoved(int index);

        void onTreeRefreshed();

        void showAd(AdRequestContract adRequestContract);

        void startClean();

        void showBannerAd();

        void exitResult();
    }

    public interface JunkCleanPresenter extends MarkerInterface {

        /**
         * The lifecycle owner is the hosting activity.
         */
        void attachView(boolean isAutoJunkClean, LifecycleOwner lifecycleOwner);

        void detachView();

        void startScan();

        void onInfoClicked(JunkInfo junk);

        void onInfoChecked(JunkInfo junk);

        long getSelectedJunkSize();

        long getTotalJunkSize();

        void startClean();

        void refresh();

        void onExit();

        void removeItemAt(int position);

        /**
         * 展示结果页插屏广告
         */
        boolean tryShowResultAd(NewAdBaseView optimizeResultAdView);

        /**
         * 设置主动进入结果页标识
         */
        void markResultShown();

    }
}
