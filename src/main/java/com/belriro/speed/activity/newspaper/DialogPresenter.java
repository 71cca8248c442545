/*
 * Presenter for the dialog screen: it matches ad events to request id 4112, and its requestAd
 * calls AdManager's resume hook with the application context.
 */
package com.belriro.speed.activity.newspaper;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.AdManager;

public class DialogPresenter extends NewsPaperPresenter {

    @Override
    public void requestAd() {
        AdManager.getInstance().onAppResumed(BlueBatteryApplication.getAppContext());
    }

    @Override
    public int getRequestId() {
        return 4112;
    }

}
