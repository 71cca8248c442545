/*
 * Holds the ad outcome of one uninstall clean as one of three states built by the factories: the
 * adLoaded flag set, a received ad module bean, or neither (false and null).
 */
package com.belriro.speed.engine.uninstall;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdCleanState {
    private boolean adLoaded;
    private AdModuleInfoBean moduleInfo;

    public static AdCleanState loaded() {
        AdCleanState cleanState = new AdCleanState();
        cleanState.adLoaded = true;
        return cleanState;
    }

    public static AdCleanState fromModuleInfo(AdModuleInfoBean infoBean) {
        AdCleanState cleanState = new AdCleanState();
        cleanState.moduleInfo = infoBean;
        return cleanState;
    }

    public static AdCleanState empty() {
        return new AdCleanState();
    }
}
