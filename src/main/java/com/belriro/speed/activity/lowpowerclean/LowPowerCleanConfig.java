/*
 * Keeps the low-power clean settings in one preference file, opened by the singleton when it is
 * created. It stores the feature switch, the next allowed show time and a one-time new-user flag.
 * While the switch has never been written, its value follows AdConfig's ad permission.
 */
package com.belriro.speed.activity.lowpowerclean;

import com.belriro.speed.engine.ad.AdConfig;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

public class LowPowerCleanConfig {
    private SharedPrefsHelper store;
    protected static volatile LowPowerCleanConfig instance = null;

    public static LowPowerCleanConfig getInstance() {
        if (instance == null) {
            synchronized (LowPowerCleanConfig.class) {
                if (instance == null) {
                    instance = new LowPowerCleanConfig();
                }
            }
        }

        return instance;
    }

    public LowPowerCleanConfig() {

        if (store == null) {
            store = SharedPrefsHelper.getInstance()
                    .openPrefs("low_power_clean_control_conf");
        }
    }

    public boolean isAdReady() {
        return AdConfig.getInstance().shouldAllowAd();
    }

    public boolean isSwitchOn() {
        // The default is worked out again on every read until a value is stored, so the switch
        // tracks ad permission until the user changes it.
        return this.store.getBoolean("low_power_clean_switch_key", isAdReady());
    }

    public void setSwitchOn(boolean checked) {
        // Statistics are sent only when the switch is turned on.
        if (checked) {
            StatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean("t000_lowpower_reopen"));
        }
        this.store.putBoolean("low_power_clean_switch_key", checked);
        // applyChanges() follows the put so that the new value is saved to the preference file.
        this.store.applyChanges();
    }

    public boolean isNextShowTimeReached() {
        long nextShowTime =
                store.getLong("key_low_power_clean_next_show_time", System.currentTimeMillis() - 1);
        return System.currentTimeMillis() >= nextShowTime;
    }

    public boolean consumeNewUserFlag() {
        // The first call returns true and stores false. Later calls, including ones after a
        // restart, return false.
        boolean isNewUser = store.getBoolean("key_low_power_clean_new_user", true);
        if (isNewUser) {
            store.putBoolean("key_low_power_clean_new_user", false);
            store.applyChanges();
        }
        return isNewUser;
    }
}
