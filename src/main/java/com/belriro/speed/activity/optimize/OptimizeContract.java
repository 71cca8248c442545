/*
 * Declares the contract between the optimize screen and its presenter. OptimizeActivity implements
 * OptimizeView and creates OptimizePresenter with itself as the view.
 */
package com.belriro.speed.activity.optimize;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.entity.model.optimize.JunkInfo;

import java.util.List;

/**
 * Pairs the optimize screen with its presenter. The presenter drives scanning and cleaning and
 * reports list and result changes back through OptimizeView.
 */
public class OptimizeContract {

    public interface Presenter extends MarkerInterface {

        void init();

        void onJunkItemClick(JunkInfo info);

        void removeItemAt(int position);

        void startScan();

        void onJunkItemCheckChanged(JunkInfo info);

        void cancelScan();

        void startClean();

        void refresh();

        void release();

        /**
         * OptimizeActivity enables the optimize button only when this is above 0.
         */
        int getSelectedSize();

    }

    public interface OptimizeView extends ValueCallback {

        void showJunkList(List<JunkInfo> items);

        /**
         * Marks the end of scanning; OptimizeActivity then switches to the optimize button.
         */
        void showScanResult(List<JunkInfo> groups);

        void refreshItems(int position);

        void setCurrentFiles(String files);

        void resetScroll();

        /**
         * delay is measured from the last resetScroll call, not from this call.
         */
        void showResultDelayed(int extendTime, int delay);

        void removeItemAt(int position);

        void notifyDataChanged();

        /**
         * time is in minutes; OptimizeActivity ignores values of 0 or less.
         */
        void setChargeTime(int time);

        void setExtraMinutes(int extraMinutes);

        void setAdInfo(AdModuleInfoBean adInfo);

        void showAd();
    }
}
