/*
 * Holds static lookup tables keyed by ad request code: a set of codes treated as full screen and a
 * map from codes to readable names. logAd uses the names to tag debug log lines and copies them to
 * the ad test screen while it is logging. describeAd summarizes a loaded module's ad style and app
 * key. Nothing writes to the tables after class initialization, so every method only reads them.
 */
package com.belriro.speed.widget.newAd;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.belriro.speed.util.debug.AdModuleInfoLoader;
import com.belriro.speed.util.debug.AdTestActivity;
import com.belriro.speed.util.LogUtil;

import java.util.List;

public class InnerAdHelper {

    /**
     * Checked by isFullScreenId with a linear scan; each code here also has a name in
     * requestNames.
     */
    private static int[] fullScreenIds = new int[]{
            8645,
            8644,
            8659,
            8660,
            8661,
            8662,
            8663,
            8664,
            8665,
            8666,
            8667,
            8668,
            8658,
            8827,
    };

    /**
     * Names are read only for logging and getRequestName; codes without an entry fall back to the
     * unknown-request label.
     */
    private static SparseArray<String> requestNames = new SparseArray<>();

    static {
        // 原生广告
        requestNames.put(8640, "首次清理");

        requestNames.put(8655, "一键加速");
        requestNames.put(8654, "网络加速");
        requestNames.put(8653, "游戏加速");
        requestNames.put(8652, "一键省电");
        requestNames.put(8651, "耗电查询");
        requestNames.put(8650, "敏感权限");
        requestNames.put(8649, "微信专清");
        requestNames.put(8648, "垃圾清理");
        requestNames.put(8647, "深度清理");
        requestNames.put(8646, "CPU降温");
        // 全屏广告
        requestNames.put(8645, "启动页全屏");
        requestNames.put(8644, "退出全屏");
        requestNames.put(8659, "首次清理全屏");
        requestNames.put(8660, "一键加速全屏");
        requestNames.put(8661, "网络加速全屏");
        requestNames.put(8662, "游戏加速全屏");
        requestNames.put(8663, "一键省电全屏");
        requestNames.put(8664, "耗电查询全屏");
        requestNames.put(8665, "敏感权限全屏");
        requestNames.put(8666, "微信专清全屏");
        requestNames.put(8667, "垃圾清理全屏");
        requestNames.put(8668, "深度清理全屏");
        requestNames.put(8658, "CPU降温全屏");
        requestNames.put(8669, "App卸载清理");

        requestNames.put(8827, "首次清理退出全屏");

        requestNames.put(8917, "网络切换检测");
    }

    /**
     * 广告日志
     */
    public static void logAd(int requestCode, String msg) {
        // Release builds return before any lookup, so names never reach the log.
        if (!LogUtil.isDebug()) {
            return;
        }
        String name = requestNames.get(requestCode, "未知请求");
        // Log lines are copied to the test activity only while it is recording.
        if (AdTestActivity.isLogging()) {
            AdTestActivity.addLog(name, msg);
        }
        LogUtil.d("InnerAd[" + name + "]", msg);
    }

    /**
     * 输出广告描述
     *
     * @param infoBean 广告模块信息bean
     */
    public static String describeAd(AdModuleInfoBean infoBean) {
        SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = infoBean.getSdkAdSourceAdInfoBean();
        if (sdkAdSourceAdInfoBean == null) {
            // Any missing piece yields the string 0 rather than null or an exception; for example,
            // an empty ad view list returns 0.
            return String.valueOf(0);
        }
        List<SdkAdSourceAdWrapper> list = sdkAdSourceAdInfoBean.getAdViewList();
        if (list == null || list.isEmpty()) {
            return String.valueOf(0);
        }
        // Only the first wrapper's app key is used, even when the list holds several.
        String appKey = list.get(0).getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            return String.valueOf(0);
        }
        if (infoBean.getModuleDataItemBean() == null) {
            return String.valueOf(0);
        }
        return "广告样式:" + AdModuleInfoLoader.AdModuleInfo.nameOfType(infoBean.getModuleDataItemBean().getOnlineAdvType())
                + ", 广告Id:" + appKey;
    }

    public static boolean isFullScreenId(int requestCode) {
        // Linear scan over 14 codes; 8669 has a name but is not in the list, so it returns false.
        for (int id : fullScreenIds) {
            if (id == requestCode) {
                return true;
            }
        }
        return false;
    }

    public static String getRequestName(int requestCode) {
        return requestNames.get(requestCode, "未知请求");
    }


}
