/*
 * Pairs the deep-clean presenter and view. The activity implements DeepCleanView and receives the
 * loaded apps, the available time and the result calls from the presenter.
 */
package com.belriro.speed.activity.deepclean;

import android.app.Activity;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public interface DeepCleanContract {
    /**
     * The activity uses the concrete DeepCleanPresenter directly, which adds a few more methods.
     */
    interface Presenter extends MarkerInterface {
        void start();
        void loadRunningApps(Activity activity);
        void cleanApps(Activity activity, ArrayList<String> packageList);
        void resetCleanConfirmed();
        boolean isPermissionGuideShown();
        boolean isTipShown();
        void destroy();
    }

    /**
     * The accept method from ValueCallback is the route by which a presenter could be handed to
     * the view.
     */
    interface DeepCleanView extends ValueCallback<Presenter> {
        void showErrorCode(int errorCode);
        void setAvailableTime(int hour, int min);
        void showRunningApps(List<DeepCleanAdapter.AppInfo> list);
        void showAd(AdModuleInfoBean adModuleInfo);
        void hideLoading();
        void showResult();
    }
}
