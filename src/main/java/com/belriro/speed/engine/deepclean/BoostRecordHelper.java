package com.belriro.speed.engine.deepclean;

import com.belriro.speed.engine.db.ServerControlPrefs;

/**
 * 记录应用最近一次清理时间，并与给定时间比较。
 */
public class BoostRecordHelper {

    /**
     * 记录某个应用在当前时间发生过清理。
     *
     * @param appPkg 已清理应用的包名
     */
    public static void recordBoostTime(String appPkg) {
        long now = System.currentTimeMillis();
        ServerControlPrefs.getInstance().setAppCleanTime(appPkg, now);
    }

    /**
     * 判断给定时间是否晚于该应用记录的清理时间。
     *
     * @param appPkg 需要检查的包名
     * @param now    用于比较的时间戳
     * @return 若给定时间晚于记录的清理时间返回 true，否则返回 false
     */
    public static boolean isBoostExpired(String appPkg, long now) {
        // The comparison is strict: a timestamp equal to the recorded clean time counts as not
        // expired.
        return now > ServerControlPrefs.getInstance().getAppCleanTime(appPkg);
    }
}
