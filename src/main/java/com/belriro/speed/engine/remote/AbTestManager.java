/*
 * Process-wide singleton that fetches A/B test configuration, applies the returned groups to local
 * managers, records how long the first successful reply took, and posts user feedback.
 * requestAbTest builds a request from channel, version, locale, install age and account data. It
 * parses the JSON reply with Gson and then applies the groups in a fixed order. Feedback goes
 * through the shared Volley queue, which initRequestQueue must first create with an Application
 * context.
 */
package com.belriro.speed.engine.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.utils.net.request.THttpRequest;
import com.google.gson.Gson;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.abtest.ABTest;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.install.InstallInfo;
import com.belriro.speed.engine.notification.engine.PowerNotificationManager;
import com.belriro.speed.engine.uninstall.AppUninstallManager;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.widget.newAd.AdConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AbTestManager {
    /**
     * Test ids sent with each request; the reply handlers read the groups for 76, 854 and 855.
     */
    private static final int[] abTestIds = new int[]{76, 853, 854, 855};
    /*该请求的入口*/
    private AbtestCenterService.Builder.Entrance entrance = AbtestCenterService.Builder.Entrance.MAIN_PACKAGE;

    /**
     * Only the first initRequestQueue call creates this; later calls keep that instance.
     */
    private VolleyQueueInitializer queueInitializer;
    /**
     * Milliseconds from sending a request to its first successful reply; it stays 0 until then.
     */
    private int responseTime;

    private AbTestManager() {
        AbtestCenterService.a(LogUtil.isDebug());
    }

    /**
     * Lazy holder: class initialization runs once, on the first getInstance call, so concurrent
     * first calls still get the one instance.
     */
    private static class InstanceHolder {
        private final static AbTestManager instance = new AbTestManager();
    }

    public static AbTestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passing a context that is not an Application makes VolleyQueueInitializer throw
     * IllegalArgumentException.
     */
    public void initRequestQueue(Context context) {
        if (queueInitializer == null) {
            queueInitializer = new VolleyQueueInitializer(context);
        }
    }

    /**
     * 向ab测试网站发起请求
     */
    public void requestAbTest(final Context context) {
        com.cs.bd.buychannel.buyChannel.bean.a buyChannel = BuyChannelHelper.getBuyChannelBean();
        String channelName = buyChannel.f();
        // The channel from ChannelUtil goes through Integer.valueOf, so a non-numeric channel
        // throws NumberFormatException before anything is sent; the test-user flag is sent as 1 or
        // 2.
        AbtestCenterService abTestRequest = new AbtestCenterService.Builder()
                .a(abTestIds)
                .a(Integer.valueOf(ChannelUtil.getChannel(context)).intValue())
                .b(520)
                .c(SdkUtil.getVersionCode(BlueBatteryApplication.getAppContext()))
                .a(Locale.getDefault().getCountry())
                .b(channelName)
                .d(buyChannel.c())
                .a(entrance)
                .e(AdSdkApi.calculateCDays(context, InstallInfo.getInstance().getInstallTime()))
                .f(ABTest.getInstance().isTestUser("w") ? 1 : 2)
                .c(SdkUtil.getGoogleAccount(BlueBatteryApplication.getAppContext()))
                .a(true)
                .a(BlueBatteryApplication.getAppContext());

        try {
            // A ParamException while building the address is only printed here, and the request
            // below is still attempted.
            LogUtil.d("BelriRo3", "AbTest请求地址" + abTestRequest.a());
        } catch (ParamException e) {
            e.printStackTrace();
        }
        try {
            final long startTime = System.currentTimeMillis();
            abTestRequest.a(new AbtestCenterService.a() {
                @Override
                public void a(String response) {
                    // Only the first successful reply sets the value: replies after 320 ms and
                    // then 900 ms leave it at 320, and failures never touch it.
                    if (responseTime == 0) {
                        responseTime = (int) (System.currentTimeMillis() - startTime);
                    }
                    LogUtil.i("BelriRo3", "<getABTestData> response = " + response);
                    try {
                        // An exception from parsing or from any apply step, such as a missing
                        // group object, is caught below, so the steps after it are skipped for
                        // that reply; the order is 76, ad config, 854, 855.
                        ABTestResponse aBTestResponse = new Gson().fromJson(response, ABTestResponse.class);
                        applyTest76Config(aBTestResponse);
                        AdConfigManager.refresh(aBTestResponse);
                        applyTest854Config(aBTestResponse);
                        applyTest855Config(aBTestResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void a(THttpRequest request, String errorMessage, int errorCode) {
                    // Both failure callbacks only log; nothing is retried.
                    LogUtil.i("BelriRo3", "Ab拉取错误:" + errorMessage);
                }

                @Override
                public void a(THttpRequest request, int errorCode) {
                    LogUtil.i("BelriRo3", "Ab拉取错误码:" + errorCode);
                }
            });
        } catch (ParamException e) {
            LogUtil.e("BelriRo3", e.getErrorMessage());
        }
    }

    /**
     * Calls AbtestCenterService.a with the group's abtest and filter ids only when group 76 has at
     * least one config; the contents of those configs are not read.
     */
    private void applyTest76Config(ABTestResponse datas) {
        ABTestResponse.Datas.Infos76 infos76 = datas.getDatas().getInfos76();
        List<ABTestResponse.Datas.Infos76.Cfgs> cfgs76 = infos76.getCfgs();
        if (cfgs76 != null && cfgs76.size() > 0) {

            AbtestCenterService.a(BlueBatteryApplication.getAppContext(), 520, 76,
                    datas.getDatas().getInfos76().getAbtestId(), datas.getDatas().getInfos76().getFilterId());
        }
    }

    /**
     * Only the first config of group 854 is saved and the rest are ignored; a null or empty list
     * returns without calling AppUninstallManager.
     */
    private void applyTest854Config(ABTestResponse datas) {
        ABTestResponse.Datas.Infos854 infos854 = datas.getDatas().getInfos854();
        List<ABTestResponse.Datas.Infos854.Cfgs> cfgs854 = infos854.getCfgs();
        if (cfgs854 == null || cfgs854.isEmpty()) {
            return;
        }
        ABTestResponse.Datas.Infos854.Cfgs cfgs = cfgs854.get(0);
        AppUninstallManager.savePopupCleanWindowConfig(cfgs);
    }

    /**
     * Same rule for group 855: the first config goes to PowerNotificationManager, and the other
     * entries are ignored.
     */
    private void applyTest855Config(ABTestResponse datas) {
        ABTestResponse.Datas.Infos855 infos855 = datas.getDatas().getInfos855();
        List<ABTestResponse.Datas.Infos855.Cfgs> cfgs855 = infos855.getCfgs();
        if (cfgs855 == null || cfgs855.isEmpty()) {
            return;
        }
        ABTestResponse.Datas.Infos855.Cfgs config = cfgs855.get(0);
        PowerNotificationManager.getInstance().applyAbTestConfig(config);
    }

    public void sendFeedback(String detail, AbTestObserver observer) {
        postFeedback(detail, observer);
    }

    private void postFeedback(String detail, AbTestObserver observer) {
        // Form fields for the POST; pid and type are fixed, and versioncode is sent as text.
        final Map<String, String> map = new HashMap<>();
        map.put("pid", "137");
        map.put("contact", "feedback@mail.example");
        map.put("detail", detail);
        map.put("versionname", SdkUtil.getVersionName(BlueBatteryApplication.getAppContext()));
        map.put("versioncode", String.valueOf(SdkUtil.getVersionCode(BlueBatteryApplication.getAppContext())));
        map.put("type", "4");
        map.put("devinfo", ChannelUtil.getDeviceInfo());
        // Sent as a form POST to the address the "feedback.url" setting names.
        StringRequest request = new StringRequest(Request.Method.POST,
                System.getProperty("feedback.url", "http://feedback.example/feedback"), null, null) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        // getRequestQueue returns null until initRequestQueue has run with an Application context.
        VolleyQueueInitializer.getRequestQueue().add(request);
    }

    public int getResponseTime() {
        return responseTime;
    }
}
