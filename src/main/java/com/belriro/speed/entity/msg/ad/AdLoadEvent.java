package com.belriro.speed.entity.msg.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * 广告加载完成事件: the request code and the loaded ad (null when the load gave none).
 * Subscribers read the code and the ad under the names below.
 */
public class AdLoadEvent {
    private int requestCode;
    private AdModuleInfoBean adBean;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setAdBean(AdModuleInfoBean adBean) {
        this.adBean = adBean;
    }

    public int getAdId() { return requestCode; }
    public int getModuleId() { return requestCode; }
    public int getRequestId() { return requestCode; }

    public AdModuleInfoBean getAdBean() { return adBean; }
    public AdModuleInfoBean getAdInfo() { return adBean; }
    public AdModuleInfoBean getAdModuleInfo() { return adBean; }
    public AdModuleInfoBean getAdModuleInfoBean() { return adBean; }
}
