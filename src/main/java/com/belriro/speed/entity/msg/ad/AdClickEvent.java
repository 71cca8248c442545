package com.belriro.speed.entity.msg.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * 广告点击事件, posted with the request code of the clicked ad.
 */
public class AdClickEvent {
    private int requestId;
    private AdModuleInfoBean adBean;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getAdId() { return requestId; }
    public int getModuleId() { return requestId; }
    public int getAdPosition() { return requestId; }

    public AdModuleInfoBean getAdBean() { return adBean; }
}
