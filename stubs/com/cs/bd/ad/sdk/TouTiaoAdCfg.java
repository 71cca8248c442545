// Stand-in for the ad SDK's TT request options; the placeholder load does not read them.
package com.cs.bd.ad.sdk;

import com.bytedance.sdk.openadsdk.AdSlot;

public class TouTiaoAdCfg {
    public TouTiaoAdCfg(AdSlot adSlot) {
    }

    public void setUseInterstitialAdExpress(boolean express) {
    }
}
