/*
 * Holds the interfaces the newspaper screens use. The presenter side loads apps, handles ads and
 * is attached to a view and later detached. The view side receives the filtered app list, supplies
 * its ad widget and runs the entrance animation. ClockView adds a time callback, and the presenter
 * fills it only for views that implement it.
 */
package com.belriro.speed.activity.newspaper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.powerrank.service.AppPowerItem;
import com.belriro.speed.widget.ad.BaseAdView;

import java.util.List;

public class NewsPaperContract {
    public interface PresenterContract extends MarkerInterface {
        void detach();

        void onAdLoaded(AdModuleInfoBean adBean);

        void attachView(NewsPaperContract.NewsPaperView view);

        void loadApps();

        void requestAd();

        int getRequestId();
    }

    /**
     * Activities get their presenter through the inherited accept callback, and in their accept
     * they attach themselves back to that presenter.
     */
    public interface NewsPaperView extends ValueCallback<NewsPaperContract.PresenterContract> {
        void showApps(List<AppPowerItem> items);

        BaseAdView getAdView();

        void startEntranceAnimation();

    }

    public interface ClockView extends NewsPaperView {
        void showTime(String timeText);
    }
}
