/*
 * Wraps the statistics SDK. init sets up a shared StatisticsManager, and the instance methods
 * upload events, basic info and a "||"-delimited static report through it. Common events from the
 * rest of the app go through uploadCommonStatistics under fixed protocol and operation numbers.
 * scheduleUpload sets a repeating alarm whose broadcast action matches the one sendUploadBroadcast
 * sends. Ad click and show reports go straight to AdSdkApi, using the first view of the ad.
 */
package com.belriro.speed.engine.statistics;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.statistic.IdManager;
import com.cs.statistic.StatisticsManager;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.engine.alarm.AlarmScheduler;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;

/**
 * @des 统计数据类
 */
public class StatisticsHelper {
    /**
     * Both fields are static and set only by init. Until then, uploadStaticData skips events and
     * enableLog does nothing.
     */
    private static boolean initialized;
    private static StatisticsManager statisticsManager;

    private StatisticsHelper() {
    }

    public static StatisticsHelper getInstance() {
        return StatisticsHolder.instance;
    }

    /**
     * Basic info is set before the manager instance is fetched, and initialized is assigned last,
     * so isInitialized turns true only after every setup call has returned.
     */
    public static void init(Context context) {
        StatisticsManager.initBasicInfo("com.belriro.speed.cleaner", ChannelUtil.getChannel(context),
                new String[]{"collector.example"}, "collector.example");
        StatisticsManager.enableApplicationStateStatistic((Application) BlueBatteryApplication.getAppContext()); //启用应用程序状态统计
        statisticsManager = StatisticsManager.getInstance(context);
        statisticsManager.setJobSchedulerEnable(true); // 启用JobScheduler
        initialized = true;


    }

    public static void enableLog() {
        // Has an effect only after init, and only while LogUtil logging is on.
        if (statisticsManager != null && LogUtil.isLogEnabled()) {

            // 开启日志
            statisticsManager.enableLog(true);

        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void uploadStaticData(int protocol, int operationCode, String extra) {
        // Silently drops the event when init has not run yet.
        if (statisticsManager != null) {
            statisticsManager.uploadStaticData(protocol, operationCode, extra);
        }
    }

    /*
     * 8小时后启动上传Alarm，之后每8小时重复
     */
    public void scheduleUpload() {
        // The first run is 8 hours from now, then every 8 hours after that: scheduled at 09:00, it
        // fires at 17:00, 01:00 and so on.
        long triggerTime = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 8;
        long interval = AlarmManager.INTERVAL_HOUR * 8;
        // The action matches sendUploadBroadcast, so the alarm delivers the same broadcast that
        // can also be sent by hand.
        AlarmScheduler.scheduleRepeatingFrom(BlueBatteryApplication.getAppContext(),
                1, triggerTime, interval,
                "com.belriro.speed.cleaner.upload.19.statistics");
    }

    /*
     * 发送19协议上传广播
     */
    public void sendUploadBroadcast(Context context) {
        LogUtil.debug("BelriRo3", "<sendUpload19Broadcast>");
        Intent intent = new Intent("com.belriro.speed.cleaner.upload.19.statistics");
        context.sendBroadcast(intent);
    }

    /**
     * 上传101协议通用统计
     */
    public void uploadCommonStatistics(CommonStatisticsBean statisticsBean) {
        // Routed through uploadStaticData, so it is dropped before init; the bean's toString is
        // the payload.
        StatisticsHelper.getInstance().uploadStaticData(101,
                2104, statisticsBean.toString());
        //日志查看数据
        if (LogUtil.isLogEnabled()) {
            LogUtil.debug("PowerStatistics",
                    "上传101协议 - " + statisticsBean.getmOperationCode() + "   入口:" + statisticsBean.getmEntry()
                            + "   位置:" + statisticsBean.getmLocation() + "   Tab:" + statisticsBean.getTab());
        }
    }

    //基本信息初始化补充信息发送
    public void uploadBasicInfo(String gp_aid, String gp_cid, boolean enterGpSource, boolean clickGpSource,
                                String clickTime, boolean updateGp, String gmsVersion) {
        // Dereferences the manager directly, so this must be called after init.
        statisticsManager.upLoadBasicInfoStaticData(gp_aid, gp_cid, enterGpSource, clickGpSource, clickTime, updateGp, gmsVersion);
    }


    /**
     * 广告点击统计
     */
    public static void reportAdClick(final AdModuleInfoBean adBean) {
        // Returns without reporting when the ad bean, its SDK info or its view list is absent;
        // otherwise the first view in the list is reported.
        if (adBean == null || adBean.getSdkAdSourceAdInfoBean() == null || adBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }

        AdSdkApi.sdkAdClickStatistic(BlueBatteryApplication.getAppContext(), adBean.getModuleDataItemBean()
                , adBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");

    }

    /**
     * 广告显示统计
     */
    public static void reportAdShow(final AdModuleInfoBean adBean) {
        // Same guard as in reportAdClick.
        if (adBean == null || adBean.getSdkAdSourceAdInfoBean() == null || adBean.getSdkAdSourceAdInfoBean()
                .getAdViewList() == null) {
            return;
        }

        AdSdkApi.sdkAdShowStatistic(BlueBatteryApplication.getAppContext(), adBean.getModuleDataItemBean(),
                adBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
    }


    /**
     * 上传静态信息
     */
    public static void uploadStaticInfo(Context context) {
        // With a null context, the report string is null.
        String customData = buildReportString(context);
        StatisticsManager.getInstance(context).upLoadStaticData(customData);
    }

    private static String buildReportString(Context context) {
        if (context == null) {
            return null;
        }
        // Each field is followed by the "||" divider, including the last one, so the result ends
        // with "||" and an empty field shows up as "||||".
        StringBuffer buffer = new StringBuffer();
        String customDivider = "||";
        //用户类型
        int userType = AdSwitchUtil.getUserType(context);
        // Starts with the fixed value 103, then the user type, the GO id and 0, giving
        // "103||<type>||<id>||0||".
        buffer.append(103).append(customDivider).append(userType).append(customDivider)
                .append(IdManager.doGetGOId(context)).append(customDivider)
                .append(0)
                .append(customDivider);

        Time t = new Time();
        t.setToNow();
        // Local device time down to the second, in year-month-day hour:minute:second order.
        buffer.append(t.format("%Y-%m-%d %H:%M:%S")).append(customDivider);

        int abtestId = AdSwitchUtil.getAbTestId(context);
        buffer.append(abtestId).append(customDivider);

        //渠道ID
        String channel = ChannelUtil.getChannel(context);
        buffer.append(channel).append(customDivider);
        int sdkVersion = SdkUtil.getTargetSdkVersion(context);
        buffer.append(sdkVersion).append(customDivider);
        String productId = SdkUtil.getProductId(context);
        buffer.append(productId).append(customDivider);
        String switchId = AdSwitchUtil.getSwitchId(context);
        buffer.append(switchId).append(customDivider);
        // From here on the fields are fixed numbers or empty strings, and each still takes its own
        // slot.
        int gmsv = 0;
        buffer.append(gmsv).append(customDivider);
        String gmsProtect = "";
        buffer.append(gmsProtect)
                .append(customDivider);

        String referByBack = "";
        buffer.append(referByBack)
                .append(customDivider)
                .append("")
                .append(customDivider);
        int customResult = 584;
        String customValue = "";
        buffer.append(customResult).append(customDivider)
                .append(customValue)
                .append(customDivider)
                .append("force_install")
                .append(customDivider);

        int customResult2 = 1;
        buffer.append(customResult2).append(customDivider)
                .append("").append(184).append("")
                .append(customDivider);

        String infoScreen = "";
        String infoJunk = "";


        String googleCallSource = "";
        // Four more slots, each empty in this code, close the report.
        buffer.append(googleCallSource).append(customDivider)
                // 恒为空字段
                .append("").append(customDivider)
                .append(infoScreen).append(customDivider)
                .append(infoJunk).append(customDivider);
        return buffer.toString();
    }

    /**
     * Lazy holder; the instance itself holds no state, since all data lives in the static fields.
     */
    private static class StatisticsHolder {
        private static final StatisticsHelper instance = new StatisticsHelper();
    }
}
