package com.belriro.speed.activity.main.boost;

import android.content.Context;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.main.PageColorProvider;

/**
 * Pairs the boost page view with its presenter. The view takes RAM usage, a process count, the RAM
 * level for its colours and storage usage.
 */
public interface BoostContract {
    interface BoostView extends PageColorProvider<BoostPresenter> {
        void setRamUsage(int progress);

        void setRamUsageWithAnim(int progress, boolean withAnim);

        void setProcessCount(int count);

        void setRamLevelColors(int percentage);

        void setStorageUsage(int percentage);
    }

    interface BoostPresenter extends MarkerInterface {
        void loadStorageUsage();

        void loadProcessCount(Context context);

        void loadRamUsage(Context context, boolean useAnimation);

        void finishBoost();
    }
}
