// Stand-in for the ad SDK's module config manager; only its batch listener is used.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

import java.util.List;

public class AdControlManager {
    public interface IBacthControlListener {
        void onFinish(List<BaseModuleDataItemBean> beans);
    }
}
