/*
 * Extends a junk item with the APK file's version code, version name and how it compares to the
 * installed copy. These are plain fields with unchecked setters.
 */
package com.belriro.speed.entity.model.optimize;

/**
 * An APK file found on storage. apkType: 1 older than installed, 2 installed, 3 newer,
 * 4 not installed.
 */
public class JunkInfoForApk extends JunkInfo {
    private int versionCode;
    private String versionName;
    /**
     * Stays 0 until it is set, and 0 matches none of the four documented types.
     */
    private int apkType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getApkType() {
        return apkType;
    }

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }
}
