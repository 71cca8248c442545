/*
 * Builds the shared ad slot config: one ad with deep-link support, express width 1080, and image
 * size 1080 by 1920.
 */
package com.belriro.speed.widget.newAd;

import com.bytedance.sdk.openadsdk.AdSlot;

public class AdSlotFactory {

    public static AdSlot buildAdSlot() {
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(1080, 0)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }

}
