package com.belriro.speed.activity.main.boost;

import android.content.Context;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.main.PageColorProvider;

/**
 * Pairs the boost page view with its presenter. The view takes progress, a result count, a title
 * resource id and a color.
 */
public interface BoostContract {
    interface BoostView extends PageColorProvider<BoostPresenter> {
        void setProgress(int progress);

        void setProgressWithAnim(int progress, boolean withAnim);

        void setResultCount(int count);

        void setResultTitle(int titleId);

        void setResultColor(int color);
    }

    interface BoostPresenter extends MarkerInterface {
        void startBoost();

        void showBoostResult(Context context);

        void showBoostResultWithAd(Context context, boolean isAdShow);

        void finishBoost();
    }
}
