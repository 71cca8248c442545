/*
 * Requests ad module control info once for every virtual id in AdRequestCodeRegistry, then
 * flattens the SDK's batch reply into a SparseArray that maps each virtual module id to the child
 * modules under it. The result lives in one static MutableLiveData, which AdTestActivity's module
 * rows observe, so requestModuleInfo must run before anything is posted. Each AdModuleInfo keeps a
 * module id, its online ad type and the first fb id, and turns the type into a display name.
 */
package com.belriro.speed.util.debug;

import android.arch.lifecycle.MutableLiveData;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdControlManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.install.InstallInfo;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.newAd.AdRequestCodeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求广告模块信息
 */
public class AdModuleInfoLoader {

    /**
     * Stays null until the first parse posts a map, and requestModuleInfo reads it to decide
     * whether to ask again.
     */
    private static MutableLiveData<SparseArray<List<AdModuleInfo>>> moduleInfoLiveData = new MutableLiveData<>();

    public static void requestModuleInfo() {
        // Once any map has been posted, even an empty one, later calls return here without making
        // a new request.
        if (moduleInfoLiveData.getValue() != null) {
            return;
        }
        List<Integer> virtualIds = AdRequestCodeRegistry.getInstance().getAllVirtualIds();
        AdSdkApi.requestBatchModuleControlInfo(
                BlueBatteryApplication.getAppContext(),
                virtualIds,
                AdSdkParamsBuilder.createEmptyBuilder(
                        BuyChannelHelper.getBuyChannelBean().f(),
                        InstallInfo.getInstance().getInstallDays(),
                        BuyChannelHelper.getBuyChannelBean().c()).build(),
                new AdControlManager.IBacthControlListener() {
                    @Override
                    public void onFinish(List<BaseModuleDataItemBean> srcBeanList) {
                        parseModuleInfo(srcBeanList);
                    }
                }
        );
    }

    /**
     * Builds the map from the reply. A parent is skipped when it or its child list is null, null
     * children are skipped, and a virtual id left with no children gets no key. Example: parent
     * 1234 with children of types 2 and 9 yields key 1234 mapped to two entries named 全屏 and
     * Banner原生.
     */
    private static void parseModuleInfo(List<BaseModuleDataItemBean> moduleInfoBeans) {
        LogUtil.log("DebugTool", "请求模块信息完成");
        SparseArray<List<AdModuleInfo>> infos = new SparseArray<>();
        for (BaseModuleDataItemBean item : moduleInfoBeans) {
            if (item == null) {
                continue;
            }
            List<BaseModuleDataItemBean> moduleInfo = item.getChildModuleDataItemList();
            if (moduleInfo == null) {
                continue;
            }
            int virtualModuleId = item.getVirtualModuleId();
            List<AdModuleInfo> list = new ArrayList<>();
            for (BaseModuleDataItemBean bean : moduleInfo) {
                if (bean == null) {
                    continue;
                }
                AdModuleInfo adModuleInfo = new AdModuleInfo();
                adModuleInfo.moduleId = bean.getModuleId();
                adModuleInfo.advType = bean.getOnlineAdvType();
                // fbId stays null when the array is missing or empty, and the module row then
                // shows 空.
                if (bean.getFbIds() != null && bean.getFbIds().length > 0) {
                    adModuleInfo.fbId = bean.getFbIds()[0];
                }
                list.add(adModuleInfo);
            }
            if (!list.isEmpty()) {
                infos.put(virtualModuleId, list);
            }
        }
        // postValue hands the map to the main thread, so observers receive it there whatever
        // thread ran the SDK callback.
        moduleInfoLiveData.postValue(infos);
    }

    public static MutableLiveData<SparseArray<List<AdModuleInfo>>> getModuleInfoLiveData() {
        return moduleInfoLiveData;
    }

    public static class AdModuleInfo {
        private static final String[] TYPE_NAMES = new String[]{
                "Banner图",
                "全屏",
                "Icon",
                "视频",
                "Banner(300*250)",
                "信息流native",
                "插屏视频",
                "开屏广告",
                "Banner原生"
        };

        public String getTypeName() {
            return nameOfType(advType);
        }

        /**
         * @param type 广告类型
         */
        public static String nameOfType(int type) {
            // Types are 1-based against the table. Type 1 gives Banner图 and type 9 gives the last
            // entry, while 0, negative values or 10 and above give 未知类型.
            int index = type - 1;
            if (index >= 0 && index < TYPE_NAMES.length) {
                return TYPE_NAMES[index];
            }
            return "未知类型";
        }

        public int moduleId;
        public int advType;
        public String fbId;
    }
}
