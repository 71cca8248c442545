package com.belriro.speed.entity.model;

import com.orm.SugarRecord;

/**
 * A white-listed package (Sugar table WHITE_LIST_APP, column M_APP_PKG_NAME); boosts skip it.
 */
public class WhiteListApp extends SugarRecord {
    private String mAppPkgName;

    public WhiteListApp() {
    }

    public WhiteListApp(Long id, String appPkgName) {
        setId(id);
        this.mAppPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }
}
