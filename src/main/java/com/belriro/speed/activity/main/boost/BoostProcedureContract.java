/*
 * Pairs the boost procedure screen with its presenter. The view receives the ad to show, the
 * data-visibility flag and the boost-finished event, as BoostPresenter delivers them.
 */
package com.belriro.speed.activity.main.boost;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.entity.msg.BoostMessages;

public interface BoostProcedureContract {

    interface Presenter extends MarkerInterface {

    }

    interface BoostProcedureView extends ValueCallback<Presenter> {

        void showAd(AdModuleInfoBean bean);

        void setDataVisible(boolean visible);

        void onBoostEvent(BoostMessages.BoostFinishedEvent event);

    }

}
