/*
 * A test screen that fills itself with an empty FrameLayout and at once requests one native ad
 * directly from the TouTiao SDK, without going through AdLoader or its cache. The only report of
 * success is a line on standard output.
 */
package com.belriro.speed.engine.ad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.belriro.speed.activity.BlueBatteryApplication;

import java.util.List;

/**
 * 信息流广告加载测试页
 */
public class AdTester extends AppCompatActivity {
    private FrameLayout contentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentLayout);
        loadAd();
    }
    /**
     * Public holder with a single mutable bean field.
     */
    public static class AdInfoHolder {
        public AdModuleInfoBean bean;
    }

    /**
     * The request uses the application context rather than this activity, and asks for one ad with
     * deep links enabled and a 600 by 257 image size.
     */
    public void loadAd()  {
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(BlueBatteryApplication.getAppContext());
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setNativeAdType(2)
                .setImageAcceptedSize(600,257)//图片尺寸
                .build();
        //step4:请求广告，调用信息流广告异步请求接口
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Receives the loaded list and only prints a message.
                System.out.println("加载成功");
            }
        });
    }
}
