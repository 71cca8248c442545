/*
 * Single front end for ad handling. init sets up the ad SDK with device, channel and install
 * details, and the other methods forward to one AdLoader, which holds the cache and the in-flight
 * state. The release methods evict fixed request codes from that cache.
 */
package com.belriro.speed.engine.ad;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.buychannel.buyChannel.bean.a;
import com.cs.statistic.IdManager;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.abtest.ABTest;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.install.InstallInfo;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.LogUtil;

/**
 * 广告总调度
 *
 */
public class AdManager{
    private static final class AdManagerHolder{
        private static final AdManager INSTANCE = new AdManager();
    }
    /**
     * The only AdLoader held by this singleton, so every caller shares its cache and pending
     * marks.
     */
    private AdLoader loader;
    private AdManager(){
        loader = new AdLoader();
    }
    public static AdManager getInstance(){
        return AdManagerHolder.INSTANCE;
    }

    public void init(Context context){
        initSdk(context);
    }

    /**
     * Gathers the GO id, the channel from ChannelUtil, a buy-channel value, the install time and
     * the "w" AB-test flag. The test server is switched off before initSDK is called.
     */
    private void initSdk(Context context){
        String goId = IdManager.doGetGOId(context);
        AdSdkApi.setEnableLog(LogUtil.isDebug());
        String channel = ChannelUtil.getChannel(context);
        a buyChannel = BuyChannelHelper.getBuyChannelBean();
        String userChannelCode = buyChannel.f();
        long installDate = InstallInfo.getInstance().getInstallTime();
        ClientParams clientParams = new ClientParams(userChannelCode,installDate,ABTest.getInstance().isTestUser("w"));
        //不使用测试服务器
        AdSdkApi.setTestServer(false);
        AdSdkApi.initSDK(context, "YOUR_PRODUCT_ID",goId, "UNABLE-TO-RETRIEVE", channel, clientParams);
    }


    /**
     * The context is passed on, but the loader builds its SDK parameters with the application
     * context.
     */
    public void loadAd(Context context ,int requestCode) {
        loader.requestAd(context,requestCode);
    }

    public void loadAdWithAppContext(int requestCode){
        loadAd(BlueBatteryApplication.getAppContext(),requestCode);
    }



    /**
     * 获取有效的缓存广告
     *
     * @return bean
     */
    public AdModuleInfoBean getCachedAd(int requestCode) {
        return loader.getCachedAd(requestCode);
    }

    /**
     * hasValidAd can evict an expired entry as a side effect, whereas hasAdInCache only reports
     * presence.
     */
    public boolean hasValidAd(int requestCode) {
        return loader.isCacheValid(requestCode);
    }

    public boolean hasAdInCache(int requestCode) {
        return loader.hasCache(requestCode);
    }

    public void preloadAd(int requestCode) {
        loader.preloadAd(requestCode);
    }
    /**
     * 移除该广告位的缓存广告
     */
    public void discardAd(int requestCode) {
        loader.removeFromCache(requestCode);
    }

    /**
     * 释放banner广告缓存
     */
    public void releaseBannerAd() {
        // Evicts request code 4112; the other release methods do the same for 4115, 4114 and 4120.
        loader.removeFromCache(4112);
    }

    public void releaseResultAd() {
        loader.removeFromCache(4115);
    }

    public void releaseCleanAd() {
        loader.removeFromCache(4114);
    }

    public void releaseBoostAd() {
        loader.removeFromCache(4120);
    }

    public void onAppResumed(Context context){
    }

    public void onAppPaused(Context context) {
    }

    public void onActivityShown(Activity activity) {
    }
}
