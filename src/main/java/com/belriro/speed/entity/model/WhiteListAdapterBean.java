package com.belriro.speed.entity.model;

/**
 * A row of the white list screens: an installed app and whether it is white-listed.
 */
public class WhiteListAdapterBean {
    private Long id;
    private String pkgName;
    private String appName;
    private boolean whiteApp;

    public WhiteListAdapterBean(Long id, String pkgName, String appName, boolean whiteApp) {
        this.id = id;
        this.pkgName = pkgName;
        this.appName = appName;
        this.whiteApp = whiteApp;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isWhiteApp() {
        return whiteApp;
    }
}
