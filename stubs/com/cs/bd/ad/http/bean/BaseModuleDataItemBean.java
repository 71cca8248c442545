// Stand-in for the ad SDK's module config (the ad server's answer for one module).
package com.cs.bd.ad.http.bean;

import java.util.List;

public class BaseModuleDataItemBean {
    private final int moduleId;
    private final int virtualModuleId;
    private final int advDataSource;
    private final int onlineAdvType;
    private final String[] fbIds;
    private final List<BaseModuleDataItemBean> childModuleDataItemList;

    public BaseModuleDataItemBean(int moduleId, int virtualModuleId, int advDataSource, int onlineAdvType,
                                  String[] fbIds, List<BaseModuleDataItemBean> childModuleDataItemList) {
        this.moduleId = moduleId;
        this.virtualModuleId = virtualModuleId;
        this.advDataSource = advDataSource;
        this.onlineAdvType = onlineAdvType;
        this.fbIds = fbIds;
        this.childModuleDataItemList = childModuleDataItemList;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    /** Ad network; 64 is the TT SDK. */
    public int getAdvDataSource() {
        return advDataSource;
    }

    /** Ad style, 1-based (6: native feed). */
    public int getOnlineAdvType() {
        return onlineAdvType;
    }

    /** Ad unit ids at the network. */
    public String[] getFbIds() {
        return fbIds;
    }

    public List<BaseModuleDataItemBean> getChildModuleDataItemList() {
        return childModuleDataItemList;
    }
}
