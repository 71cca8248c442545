// Stand-in for the ad SDK's API: not rebuilt, no network. A load answers on the main thread
// through the caller's listener with one plain placeholder ad (a TT native ad titled after the
// module id); module config queries answer one native module per id; show and click statistics
// go to the statistics stand-in's store.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdControlManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.statistic.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every load and control query is posted to the main looper, so its listener runs only after the
 * caller returns and that looper is run; a Robolectric test must idle the main looper before any
 * result arrives.
 */
public class AdSdkApi {
    /** Network 64 (TT), style 6 (native feed). */
    private static final int SOURCE_TT = 64;
    private static final int TYPE_NATIVE = 6;

    public static void setEnableLog(boolean enable) {
    }

    public static void setTestServer(boolean test) {
    }

    public static void initSDK(Context context, String productId, String goId, String googleId, String channel,
                               ClientParams params) {
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int id = params.virtualModuleId;
                TTNativeAd ad = new TTNativeAd("Ad " + id, "Placeholder ad for module " + id);
                SdkAdSourceAdInfoBean ads = new SdkAdSourceAdInfoBean(
                        Collections.singletonList(new SdkAdSourceAdWrapper("placeholder-" + id, ad)));
                params.listener.onAdInfoFinish(true, new AdModuleInfoBean(module(id), ads));
            }
        });
    }

    public static void requestBatchModuleControlInfo(Context context, final List<Integer> virtualModuleIds,
                                                     AdSdkParamsBuilder params,
                                                     final AdControlManager.IBacthControlListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BaseModuleDataItemBean> beans = new ArrayList<>();
                for (int id : virtualModuleIds) {
                    beans.add(new BaseModuleDataItemBean(id, id, 0, 0, null,
                            Collections.singletonList(module(id))));
                }
                listener.onFinish(beans);
            }
        });
    }

    private static BaseModuleDataItemBean module(int id) {
        return new BaseModuleDataItemBean(id, id, SOURCE_TT, TYPE_NATIVE, new String[]{"placeholder-" + id}, null);
    }

    /** Days since install, the install day being day 1. */
    public static int calculateCDays(Context context, long installTime) {
        // Integer division floors to whole days: an install 36 hours ago gives 1, so 2 is
        // returned; an install time in the future gives a negative count, clamped to 0, so 1.
        long days = (System.currentTimeMillis() - installTime) / (24L * 3600 * 1000);
        return (int) Math.max(0, days) + 1;
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper ad,
                                          String tab) {
        record(context, "ad_show", module, ad, tab);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper ad,
                                           String tab) {
        record(context, "ad_click", module, ad, tab);
    }

    /** Record: ad_show|ad_click||moduleId||appKey||tab */
    private static void record(Context context, String what, BaseModuleDataItemBean module,
                               SdkAdSourceAdWrapper ad, String tab) {
        StatisticsManager.getInstance(context).upLoadStaticData(what + "||"
                + (module != null ? module.getModuleId() : -1) + "||" + (ad != null ? ad.getAppKey() : "") + "||" + tab);
    }
}
