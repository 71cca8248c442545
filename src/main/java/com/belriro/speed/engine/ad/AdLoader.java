/*
 * Loads ads through the ad SDK, keeping one in-memory cache entry per request code and a one-hour
 * expiry timestamp per code in the "sp_tool_ad" preferences. requestAd and preloadAd both skip
 * codes already in flight, which are tracked in pendingRequests, and then either serve the cache
 * or call doRequest. doRequest marks the code pending, builds the SDK parameters and ad types, and
 * attaches a listener. That listener clears the mark, optionally posts an AdLoadEvent, and stores
 * the result. Results reach callers only through EventBus: an AdLoadEvent for delivered ads and a
 * CacheCompletedBean after each cache save. Expired entries are evicted lazily, whenever
 * isCacheValid or getCachedAd looks at them.
 */
package com.belriro.speed.engine.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;
import com.cs.bd.buychannel.buyChannel.bean.a;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.install.InstallInfo;
import com.belriro.speed.entity.msg.ad.AdLoadEvent;
import com.belriro.speed.entity.msg.ad.CacheCompletedBean;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.widget.newAd.AdConfigManager;
import com.belriro.speed.widget.newAd.AdRequestCodeRegistry;
import com.belriro.speed.widget.newAd.AdSlotFactory;
import com.belriro.speed.widget.newAd.InnerAdHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持缓存的广告加载器
 *
 */

public class AdLoader {
    /**
     * 按请求码缓存的广告
     */
    private HashMap<Integer, AdModuleInfoBean> adCache = new HashMap<>();
    /**
     * 正在请求中的广告位，值为虚拟广告id
     */
    private Map<Integer,Integer> pendingRequests = new ConcurrentHashMap<>();

    /**
     * 请求广告，有有效缓存时直接使用缓存
     */
    public void requestAd(Context context, int requestCode) {
        //判断当前是否正在拉取
        if (isPending(requestCode)) {
            // A second call for a code that is still loading returns without any event; the first
            // request's listener posts the result only if that request was made with doPostEvent.
            InnerAdHelper.logAd(requestCode, "该广告位已经在请求中...");
            return;
        }
        //检查缓存
        AdModuleInfoBean cachedAd = getCachedAd(requestCode);
        // A cached ad goes through the same AdLoadEvent path as a fresh one and stays in the cache
        // afterwards; only removeFromCache or expiry clears it.
        if (cachedAd != null) {
            InnerAdHelper.logAd(requestCode, "R-使用缓存广告...");
            postAdEvent(cachedAd, requestCode);
            return;
        }
        //检查该广告位是否允许请求
        if (AdConfigManager.shouldShowAd(requestCode)) {
            // When AdConfigManager rejects the code, nothing is requested and no event is posted.
            doRequest(true,requestCode);
            InnerAdHelper.logAd(requestCode, "R-开始请求广告...");
        }
    }
    /**
     * 预加载广告
     */
    public void preloadAd(int requestCode){
        //当前正在拉取
        if (isPending(requestCode)) {
            LogUtil.verbose("Norvale3", "preload ad task requestCode = " + requestCode + " has add");
            return;
        }
        //当前缓存中已有广告，且有效
        if (isCacheValid(requestCode)) {
            LogUtil.verbose("Norvale3", "preload ad cache exist not need to reload requestCode = " + requestCode);
            return;
        }
        // Unlike requestAd, preloading skips the AdConfigManager check and passes doPostEvent
        // false. The result therefore only lands in the cache and is announced by
        // CacheCompletedBean.
        doRequest(false,requestCode);
        InnerAdHelper.logAd(requestCode, "R-预加载广告");
    }


    /**
     * 请求广告
     *
     * @param doPostEvent 是否返回广告事件
     * @param requestCode 请求号码（辅助支持缓存）
     */
    private void doRequest(final boolean doPostEvent, final int requestCode) {
        // The SDK is called with the registry's virtual id for this code, while the pending, cache
        // and event bookkeeping all use the request code. The code is marked pending before
        // loadAdBean, so a call that arrives while the SDK works sees it as pending.
        int virtualAdId = AdRequestCodeRegistry.getInstance().getVirtualId(requestCode);
        //标记正在请求
        markPending(requestCode,virtualAdId);
        AdSdkParamsBuilder.Builder build = this.createParamsBuilder(virtualAdId,new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
                String message = InnerAdHelper.describeAd(adModuleInfoBean);
                InnerAdHelper.logAd(requestCode, "广告请求成功, 下发"+message);
                //取消正在拉取标记
                clearPending(requestCode);
                // Pending is cleared before the event is posted, so a subscriber reacting to the
                // event can start a new request for the same code.
                if (doPostEvent){
                    postAdEvent(adModuleInfoBean, requestCode);
                    LogUtil.debug("Norvale3","onAdInfoFinish: sendFinishMessage");
                }
                // The save happens after posting; saveToCache skips a null bean, so a load that
                // delivers none leaves the cache unchanged.
                saveToCache(requestCode, adModuleInfoBean);
            }

            @Override
            public void onAdClicked(Object o) {
            }

            @Override
            public void onAdClosed(Object o) {
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
            }

            @Override
            public void onAdShowed(Object o) {
            }

            @Override
            public void onAdFail(int errorCode) {
                // On failure the pending mark is cleared so that later calls can retry; nothing is
                // cached or posted.
                InnerAdHelper.logAd(requestCode, "广告请求失败:" + errorCode);
                //取消正在拉取标记
                clearPending(requestCode);
                //失败回调
                onAdLoadFailed(errorCode, requestCode);
            }
        });
        // The registry ids for this code become SDK ad types, which must be attached before
        // build() runs on the next line.
        List<Integer> adTypeIds = AdRequestCodeRegistry.getInstance().getSupportAd(requestCode);
        addAdTypes(adTypeIds,build,requestCode);
        AdSdkApi.loadAdBean(build.build());
    }
    /**
     * 设置支持的广告类型
     * @param idList id集合
     */
    private void addAdTypes(List<Integer> idList, AdSdkParamsBuilder.Builder builder,int requestCode){
        // Each id maps to an AdSet.AdType(64, n) entry; 1005 and 1006 give the same entry, and ids
        // without a case are left out. Id 1002 also attaches a TouTiao config built from
        // AdSlotFactory, with express interstitials turned on.
        AdSet.Builder adBuilder = new AdSet.Builder();
        for (Integer id : idList){
            switch (id){
                case 1003:
                    adBuilder.add(new AdSet.AdType(64,8));
                    break;
                case 1004:
                    adBuilder.add(new AdSet.AdType(64,6));
                    break;
                case 1005:
                    adBuilder.add(new AdSet.AdType(64,3));
                    break;
                case 1006:
                    adBuilder.add(new AdSet.AdType(64,3));
                    break;
                case 1002:
                    adBuilder.add(new AdSet.AdType(64,2));
                    AdSlot buildAdSlot = AdSlotFactory.buildAdSlot();
                    TouTiaoAdCfg touTiaoAdCfg = new TouTiaoAdCfg(buildAdSlot);
                    touTiaoAdCfg.setUseInterstitialAdExpress(true);
                    builder.touTiaoAdCfg(touTiaoAdCfg);
                    break;
                case 1001:
                    adBuilder.add(new AdSet.AdType(64,7));
            }
        }
        if (LogUtil.isDebug()){
            InnerAdHelper.logAd(requestCode,"请求广告类型集合:"+ idList);
        }
        AdSet adSet = adBuilder.build();
        builder.supportAdTypeArray(adSet);
    }

    /**
     * 最基础的参数构建
     */
    private AdSdkParamsBuilder.Builder createParamsBuilder(int virtualAdId, final AdSdkManager.ILoadAdvertDataListener listener) {
        // The application context is used here rather than the caller's, so the Context passed to
        // requestAd is not needed for loading.
        AdSdkParamsBuilder.Builder build =
                new AdSdkParamsBuilder.Builder(BlueBatteryApplication.getAppContext(),virtualAdId,null,listener);
        // Each request asks for one ad and has its icon and banner images downloaded.
        build.returnAdCount(1);
        build.isNeedDownloadIcon(true);
        build.isNeedDownloadBanner(true);
        build.isPreResolveBeforeShow(false);
        build.isRequestData(false);
        // Every request carries buy-channel values and the number of install days.
        a buyChannel = BuyChannelHelper.getBuyChannelBean();
        build.userFrom(buyChannel.c());
        build.buyuserchannel(buyChannel.f());
        build.cdays(InstallInfo.getInstance().getInstallDays());
        return build;
    }

    /**
     * 标记当前广告位正在请求
     */
    private void markPending(int requestCode, int virtualAdId) {
        // If the code is already marked, the first virtual id is kept.
        if (!pendingRequests.containsKey(requestCode)) {
            pendingRequests.put(requestCode,virtualAdId);
        }
    }

    /**
     * 广告位是否正在请求
     */
    private boolean isPending(int requestCode) {
        return pendingRequests.containsKey(requestCode);
    }

    /**
     * 取消当前广告位请求标记
     */
    private void clearPending(int requestCode) {
        if (pendingRequests.containsKey(requestCode)) {
            pendingRequests.remove(requestCode);
        }
    }

    /**
     * 缓存在内部维护一个有效期，可以判断是否是有效缓存
     *
     * @param requestCode 要缓存的广告返回的requestCode
     * @return 是否有效的缓存广告
     */
    public boolean isCacheValid(Integer requestCode) {
        // Presence alone is not enough. An entry without a saved timestamp counts as invalid but
        // is kept, while an expired one is removed from both the map and the preferences.
        if (adCache.containsKey(requestCode)){
            SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
            long cacheTime = prefs.getLong(String.valueOf(requestCode),0L);
            if (cacheTime == 0){//没有缓存时间
                return false;
            }
            long cacheMillis = 3600000L; //缓存有效期一小时
            // The test is strictly greater than one hour: for an ad saved at time T, a check at
            // T+3,600,000 ms is still valid, and one at T+3,600,001 evicts it.
            if (System.currentTimeMillis()-cacheTime>cacheMillis){
                //清除缓存
                prefs.removeKey(String.valueOf(requestCode));
                prefs.commit2();
                adCache.remove(requestCode);
                return false;
            }else {
                //仍在有效期内
                return true;
            }
        }
        return false;
    }

    /**
     * Checks presence only, so it can return true for an entry that isCacheValid would then
     * expire.
     */
    public boolean hasCache(int requestCode){
        return adCache.containsKey(requestCode);
    }
    /**
     * @param requestCode 要取的广告返回的requestCode
     * @return 有效的缓存广告，没有时为null
     */
    public AdModuleInfoBean getCachedAd(Integer requestCode) {
        // Applies the same expiry rule as isCacheValid but returns the bean instead of a flag; an
        // expired lookup also evicts the entry.
        AdModuleInfoBean adModelBean = adCache.get(requestCode);
        if (adModelBean !=null) {
            SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
            long cacheTime = prefs.getLong(String.valueOf(requestCode),0L);
            if (cacheTime == 0){//没有缓存时间
                return null;
            }
            long cacheMillis = 3600000L; //缓存有效期一小时
            if (System.currentTimeMillis()-cacheTime>cacheMillis){
                //清除缓存
                prefs.removeKey(String.valueOf(requestCode));
                prefs.commit2();
                adCache.remove(requestCode);
                return null;
            }else {
                //仍在有效期内
                return adModelBean;
            }
        }else{
            return null;
        }
    }

    private void saveToCache(Integer requestCode, AdModuleInfoBean adModuleInfoBean) {
        // A null bean neither overwrites an existing entry nor refreshes its timestamp.
        if (adModuleInfoBean == null){
            return;
        }
        LogUtil.verbose("Norvale3", "save to cache requestCode = " + requestCode);
        adCache.put(requestCode, adModuleInfoBean);
        LogUtil.verbose("Norvale3", "<saveCache> has cache requestCode = " + requestCode + " " + adCache.containsKey(requestCode));
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
        // Every save restarts the one-hour window, including a save that replaces an older entry.
        prefs.putLong(String.valueOf(requestCode),System.currentTimeMillis());
        prefs.commit2();
        // Posted after both the map and the preferences are written, so a subscriber can read the
        // entry with getCachedAd right away.
        EventBus.getDefault().post(new CacheCompletedBean(requestCode));
    }

    public void removeFromCache(Integer requestCode) {
        // The timestamp is cleared only when the map holds the code; a timestamp with no map entry
        // stays.
        if (adCache.containsKey(requestCode)) {
            adCache.remove(requestCode);
            SharedPrefsHelper prefs = SharedPrefsHelper.getInstance().openPrefs("sp_tool_ad");
            prefs.removeKey(String.valueOf(requestCode));
            prefs.commit2();
        }
    }

    private void postAdEvent(AdModuleInfoBean value, int requestCode) {
        // A single event type carries every ad position, so subscribers tell them apart by request
        // code.
        AdLoadEvent event = new AdLoadEvent();
        event.setAdBean(value);
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
    }

    private void onAdLoadFailed(int errorCode, int requestCode){
    }

}
