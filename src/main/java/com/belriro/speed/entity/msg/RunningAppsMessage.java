package com.belriro.speed.entity.msg;

import com.belriro.speed.entity.model.RunningAppInfo;

import java.util.List;

/**
 * Carries the running apps from a background load to the screen.
 */
public class RunningAppsMessage {
    private List<RunningAppInfo> appList;

    public List<RunningAppInfo> getAppList() {
        return appList;
    }

    public void setAppList(List<RunningAppInfo> appList) {
        this.appList = appList;
    }
}
