package com.belriro.speed.activity.deepclean;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

import java.util.List;

public interface DeepCleanContract {
    /**
     * Declares no methods; the activity uses the concrete DeepCleanPresenter directly.
     */
    interface Presenter extends MarkerInterface {
    }

    /**
     * Callbacks the presenter drives; showResult may arrive after the activity is destroyed.
     */
    interface View2 extends ValueCallback<Presenter> {
        void showErrorCode(int errorCode);
        void setAvailableTime(int hour, int min);
        void showRunningApps(List<DeepCleanAdapter.AppInfo> list);
        void showAd(AdModuleInfoBean adModuleInfo);
        void hideLoading();
        void showResult();
    }
}
