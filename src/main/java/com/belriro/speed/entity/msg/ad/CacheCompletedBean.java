package com.belriro.speed.entity.msg.ad;

/**
 * Posted when a loaded ad has been put in the cache, with its request code.
 */
public class CacheCompletedBean {
    private int adId;

    public CacheCompletedBean(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }
}
