/*
 * Defines both sides of the boost shortcut screen. The view attaches the presenter, and the
 * presenter drives the clean animation and decides which result to show. The view renders the app
 * icons, the result pages and the ad.
 */
package com.belriro.speed.activity.boostshortcut;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;
import com.belriro.speed.widget.CleanUpEffectView;

import java.util.List;

public class BoostShortcutContract {

    public interface BoostShortcutView extends ValueCallback {

        /**
         * Called once from attachView; true asks for the fast animation because no boost is run.
         */
        void startCleanAnim(boolean isSkipAnim);

        void showBoostItems(List<CleanUpEffectView.BoostAppItem> items);

        void showResult(long cleanedMemory);

        void showNoAdResult(long cleanedMemory);

        void showAd(AdModuleInfoBean adBean);

        void closePage();
    }

    public interface BoostShortcutPresenter extends MarkerInterface {

        void attachView(BoostShortcutView shortcutView);

        void onCleanAnimStart();

        void onCleanAnimEnd();

        void detachView();
    }
}
