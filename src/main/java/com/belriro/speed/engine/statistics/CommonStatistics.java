/*
 * Static shortcuts that wrap an operation code, optionally with extra fields, in a
 * CommonStatisticsBean and upload it through StatisticsHelper as a common statistic.
 */
package com.belriro.speed.engine.statistics;

import com.belriro.speed.entity.model.CommonStatisticsBean;

/**
 * @des 公用统计类
 */
public class CommonStatistics {
    /**
     * 上传通用统计
     *
     * @param operationCode 操作code
     */
    public static void logEvent(String operationCode) {
        CommonStatisticsBean statisticsBean = new CommonStatisticsBean(operationCode);
        StatisticsHelper.getInstance().uploadCommonStatistics(statisticsBean);
    }

    /**
     * 上传带附加信息的通用统计
     *
     * @param operationCode 操作code
     */
    public static void logEventWithExtra(String operationCode, String extra) {
        // The extra string becomes the bean's second field, the same two-argument form the normal
        // consume-notification report uses.
        CommonStatisticsBean statisticsBean = new CommonStatisticsBean(operationCode, extra);
        StatisticsHelper.getInstance().uploadCommonStatistics(statisticsBean);
    }

    /**
     * 上传带入口、操作和位置的通用统计
     *
     * @param entry       入口
     * @param operateCode 操作
     * @param location    位置
     */
    public static void logEventWithExtras(String entry, String operateCode, String location) {
        // Only entry, operation and location come from the caller; the bean's other two fields are
        // fixed at "1".
        CommonStatisticsBean statisticsBean = new CommonStatisticsBean("1", entry, "1", operateCode, location);
        StatisticsHelper.getInstance().uploadCommonStatistics(statisticsBean);
    }

}
