package com.belriro.speed.engine.optimize.data;

/**
 * One row of the residue data: a junk folder of an app, its path relative to the storage root.
 */
public class CacheEntry {
    private String appName;
    private String packageName;
    private String junkName;
    private String relativePath;
    private String rootPath;

    public CacheEntry(String appName, String packageName, String junkName, String relativePath, String rootPath) {
        this.appName = appName;
        this.packageName = packageName;
        this.junkName = junkName;
        this.relativePath = relativePath;
        this.rootPath = rootPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRelativePath() {
        return relativePath;
    }
}
