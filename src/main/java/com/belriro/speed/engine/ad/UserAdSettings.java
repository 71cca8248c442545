/*
 * Reads and writes user-level switches and timings in the "sp_tool_user" preferences: a scan
 * interval, two feature-entry flags and the cooldown for the boost icon. Each method opens the
 * preferences itself, so nothing is held in memory. shouldShowBoostIcon and recordBoostIconShown
 * share the last-shown timestamp.
 */
package com.belriro.speed.engine.ad;

import android.content.Context;

import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.util.LogUtil;

/**
 * 根据用户状态、行为而动态决定广告的策略
 *
 */
public class UserAdSettings{

    private UserAdSettings(){
    }

    private static final class UserAdSettingsHolder{
        private static final UserAdSettings INSTANCE = new UserAdSettings();
    }

    public static UserAdSettings getInstance(){
        return UserAdSettingsHolder.INSTANCE;
    }

    /**
     * 获取额外的扫描间隔
     */
    public int getExtraScanInterval(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        // Returns 10 when nothing is stored.
        return prefs.getInt("com.belriro.speed.cleaner.EXTRA_SCAN_INTERVAL",10);
    }

    public boolean shouldShowConsumptionReminder(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefsMode("sp_tool_user",Context.MODE_PRIVATE);
        // Only the value 1 shows the entry; the default -1 and any other value hide it.
        if (prefs.getInt("key_is_show_consumption_reminder",-1) == 1) {
            LogUtil.info("Norvale3", "是否展示应用内耗电日报提醒页入口: 展示");
            return true;
        }else {
            LogUtil.info("Norvale3", "是否展示应用内耗电日报提醒页入口: 不展示");
            return false;
        }
    }

    /**
     * 是否开启CPU降温入口
     * @return true开启，false 不开启
     */
    public boolean shouldShowCpuCoolEntry(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefsMode("sp_tool_user",Context.MODE_PRIVATE);
        // This flag needs exactly 100, not 1; any other value, including the default -1, returns
        // false.
        if (prefs.getInt("key_is_enable_cpu_cool",-1) == 100) {
            LogUtil.info("Norvale3", "是否展示应用内耗电日报提醒页入口: 展示");
            return true;
        }else {
            LogUtil.info("Norvale3", "是否展示应用内耗电日报提醒页入口: 不展示");
            return false;
        }
    }

    public boolean shouldShowBoostIcon(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefsMode("sp_tool_user",Context.MODE_PRIVATE);
        //最小间隔，单位分钟
        int boostIconTime = prefs.getInt("key_boost_icon_time",3);
        long lastTime = prefs.getLong("key_last_shortcut_boost_time",0L);
        // Minutes are turned into milliseconds with int arithmetic, which holds up to 35791
        // minutes. With the default of 3 the limit is 180,000 ms. When no time has been recorded,
        // lastTime is 0, so the icon shows.
        if (System.currentTimeMillis() - lastTime >=boostIconTime*60*1000){
            LogUtil.info("Norvale3", "Boost Icon：超过清理间隔"+boostIconTime+"分钟");
            return true;
        }else{
            LogUtil.info("Norvale3", "Boost Icon：未超过清理间隔"+boostIconTime+"分钟");
            return false;
        }
    }
    public void recordBoostIconShown(){
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefsMode("sp_tool_user",Context.MODE_PRIVATE);
        // Saves the time that shouldShowBoostIcon reads, which starts the next interval.
        prefs.putLong("key_last_shortcut_boost_time",System.currentTimeMillis());
        prefs.applyChanges();
    }

}
