package com.belriro.speed.entity.model;

/**
 * A running (or, as a fallback, installed) app shown in the lists: package and label.
 */
public class RunningAppInfo {
    private String pkgName;
    private String name;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
