package com.belriro.speed.engine.db;

import android.content.Context;

/**
 * Process-wide singleton over the private "server_control_conf" preferences file, with int, long
 * and boolean reads and writes and a few fixed keys. Every writer stages the value and then calls
 * commit2, so each change is written synchronously on the calling thread. The many int getters and
 * setters differ only in name and use the same file, so a key written with setIntSetting reads
 * back through getIntOption or any other int getter.
 */
public class ServerControlPrefs {
    /**
     * Opened once, when the holder class first loads. The application context must already exist
     * at that point, because openPrefsMode returns null without it.
     */
    private SharedPrefsHelper mPrefs = SharedPrefsHelper.getInstance().openPrefsMode("server_control_conf", Context.MODE_PRIVATE);

    private ServerControlPrefs() {

    }

    public static ServerControlPrefs getInstance() {
        // Lazy holder idiom: the instance is built on the first call, and class initialisation
        // guarantees that only one instance exists across threads.
        return ServerControlPrefs.InstanceHolder.instance;
    }

    /**
     * 读取一个整形settings
     *
     * @param sKey          标识
     * @param iDefaultValue 默认值
     */
    public int getIntSetting(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public int getIntOption(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public int getIntPreference(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public int getIntState(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public void setIntSetting(String sKey, int iValue) {
        putInt(sKey, iValue);
    }

    public int getIntCounter(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public void setLongValue(String sKey, long lValue) {
        mPrefs.putLong(sKey, lValue);
        // commit2 returns whether the write succeeded, but that result is dropped here and in the
        // other setters.
        mPrefs.commit2();
    }

    public void setIntOption(String sKey, int iValue) {
        putInt(sKey, iValue);
    }

    public int getIntConfig(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public void setIntPreference(String sKey, int iValue) {
        putInt(sKey, iValue);
    }

    public int getIntValue(String sKey, int iDefaultValue) {
        return mPrefs.getInt(sKey, iDefaultValue);
    }

    public void putInt(String sKey, int value) {
        mPrefs.putInt(sKey, value);
        mPrefs.commit2();
    }

    public void setBooleanValue(String sKey, boolean value) {
        mPrefs.putBoolean(sKey, value);
        mPrefs.commit2();
    }

    public void setLongPreference(String sKey, long lValue) {
        mPrefs.putLong(sKey, lValue);
        mPrefs.commit2();
    }

    /**
     * Shared by getLongPreference and getAppCleanTime, so both read the same keys and use the same
     * default handling.
     */
    private long readLong(String sKey, long lDefaultValue) {
        return mPrefs.getLong(sKey, lDefaultValue);
    }

    public long getLongPreference(String sKey, long lDefaultValue) {
        return readLong(sKey, lDefaultValue);
    }

    public void setPopupWindowEnabled(boolean enable) {
        setBooleanValue("sp_key_popup_window_enable", enable);
    }

    public boolean isPopupWindowEnabled() {
        // Reads false until setPopupWindowEnabled has stored a value.
        return mPrefs.getBoolean("sp_key_popup_window_enable", false);
    }

    public void setAbConfigSwitch(boolean isEnable) {
        setBooleanValue("key_sp_ab_config_switch", isEnable);
    }

    public boolean isAbConfigSwitch() {
        return mPrefs.getBoolean("key_sp_ab_config_switch", false);
    }

    public void setUserConfigState(int state) {
        putInt("key_sp_user_config_state", state);
    }

    public int getUserConfigState() {
        // Reads 0 until setUserConfigState has stored a value.
        return mPrefs.getInt("key_sp_user_config_state", 0);
    }

    /**
     * Starts from the default of 0, so the first call stores 1 and the second stores 2.
     */
    public void incrementEnterCount() {
        int enterCount = getEnterCount();
        enterCount++;
        putInt("key_enter_count", enterCount);
    }

    public int getEnterCount() {
        return mPrefs.getInt("key_enter_count", 0);
    }

    public void setAppCleanTime(String appName, long time) {
        // The key is the prefix with the app name appended, for example "key_app_clean_prefix" +
        // "Demo" gives "key_app_clean_prefixDemo". getAppCleanTime builds the same key and returns
        // 0 for an app that was never set.
        setLongPreference("key_app_clean_prefix" + appName, time);
    }

    public long getAppCleanTime(String appName) {
        return readLong("key_app_clean_prefix" + appName, 0);
    }

    /**
     * Holds the single instance; the JVM initialises it only when getInstance first touches this
     * class.
     */
    private static final class InstanceHolder {
        private static final ServerControlPrefs instance = new ServerControlPrefs();
    }
}
