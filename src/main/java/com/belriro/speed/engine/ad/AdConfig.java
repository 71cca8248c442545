/*
 * Decides ad eligibility from server-controlled settings and records interstitial shows, and also
 * keeps a flag for avoiding simultaneous display. shouldAllowAd needs two checks to pass: a
 * randomized user bucket from checkUserRate and an on/off switch, both read through
 * ServerControlPrefs. The avoid-same-time flag is kept in the "sp_tool_ad" preferences, which
 * AdLoader also uses for its cache timestamps.
 */
package com.belriro.speed.engine.ad;

import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SystemUtil;

/**
 * 广告开关
 *
 */
public class AdConfig{
    /**
     * Each label begins with the same number as its array index, so a type number can index
     * straight into this table for display.
     */
    public static final String[] adTypeNames = new String[]{
            " 0.Default ",//0
            " 1.FB Native ",//1
            " 2.FB Interstitial ",//2
            " 3.MoPub Native ",//3
            " 4.MoPub Banner ",//4
            " 5.MoPub Banner 300*250 ",//5
            " 6.MoPub Interstitial ",//6
            " 7.AdMob Native ",//7
            " 8.AdMob Banner ",//8
            " 9.AdMob Banner 300*250 ",//9
            " 10.AdMob Interstitial ",//10
            " 11.Offline Applovin ",//11
    };
    /**
     * The JVM creates INSTANCE once, through class initialization, when getInstance first touches
     * the holder.
     */
    private static final class AdConfigHolder{
        private static final AdConfig INSTANCE = new AdConfig();
    }
    private AdConfig(){

    }
    public static AdConfig getInstance(){
         return AdConfigHolder.INSTANCE;
    }

    public boolean shouldAllowAd(){
        boolean rateA = checkUserRate("key_ad_rate_10", 0);
        // The switch is read only when the rate check passed, and both must hold for ads to be
        // allowed.
        boolean switchA = rateA && isSwitchOn("key_ad_switch_10", 0);
        if (rateA&&switchA){
            LogUtil.info("Norvale3","低电量清理广告控制，用户类型A");
            return true;
        }else {
            LogUtil.info("Norvale3","低电量清理广告控制，用户类型B");
            return false;
        }
    }

    public void recordInterstitialShown() {
        ServerControlPrefs prefs = ServerControlPrefs.getInstance();
        int shownCount = prefs.getIntCounter("key_optimize_interstitial_ad_showed_count", 0);
        // The stored count goes up by one and the current time is saved alongside it, so the count
        // and the last-shown time are written together.
        prefs.setIntSetting("key_optimize_interstitial_ad_showed_count", ++shownCount);
        prefs.setLongValue("key_optimize_interstitial_ad_last_showed_time", SystemUtil.getCurrentTime());
    }

    private boolean isSwitchOn(final String key, final int defCfgValue) {
        // Only an exact value of 1 counts as on; 0, the default, or any other value is off.
        return ServerControlPrefs.getInstance().getIntSetting(key, defCfgValue) == 1;
    }

    /**
     * Gives this device a random bucket from 1 to the server rate and keeps it until the rate
     * changes. Example with rate 10: the bucket is drawn from 1..10 and the check passes for 1..9,
     * so about nine in ten users pass. With rate 0 the bucket is always 1, so the check fails.
     */
    private boolean checkUserRate(final String servConfigKey, final int defCfgValue) {
        final String servConfigKeyRemote = servConfigKey + "_last";
        final String userTypeKey = servConfigKey + "_user_type";
        final int userRate = ServerControlPrefs.getInstance().getIntConfig(servConfigKey, defCfgValue);
        final int remoteRate = ServerControlPrefs.getInstance().getIntConfig(servConfigKeyRemote, defCfgValue);
        // If the rate recorded under the "_last" key at the last draw differs from the current
        // rate, the old bucket no longer matches the rule and is redrawn.
        final boolean isRuleUpdated = userRate != remoteRate;
        int userType = ServerControlPrefs.getInstance().getIntValue(userTypeKey, -1);
        if (userType == -1 || isRuleUpdated) {
            // Math.random() is in [0,1), so the cast yields 1 through userRate inclusive.
            userType = (int)(Math.random() * userRate + 1);
            ServerControlPrefs.getInstance().setIntPreference(userTypeKey, userType);
            ServerControlPrefs.getInstance().setIntOption(servConfigKeyRemote, userRate);
        }
        return userType < userRate;
    }
    /**
     * 开启避免同时展示
     */
    public void enableAvoidSameTime(){
        // isAvoidSameTime reads this same key from "sp_tool_ad" and defaults to false when it was
        // never written.
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        prefs.putBoolean("key_avoid_by_the_same_time",true);
        prefs.commit2();
    }
    /**
     * 关闭避免同时展示
     */
    public void disableAvoidSameTime(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        prefs.putBoolean("key_avoid_by_the_same_time",false);
        prefs.commit2();
    }
    /**
     * 是否需要避免同时展示
     */
    public boolean isAvoidSameTime(){
        return SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad")
                .getBoolean("key_avoid_by_the_same_time",false);
    }
}
