package com.belriro.speed.entity.model.optimize;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One junk item or group: junk id (1 system cache, 2 app cache, 3 memory, 4 other, 8 apk), name,
 * package, size in bytes and the paths that cleaning deletes.
 */
public class JunkInfo extends JunkListTreeNode {
    private int junkId;
    private String name;
    private String pkgName;
    private long size;
    private Drawable icon;
    private List<String> paths = new ArrayList<>();

    public int getJunkId() {
        return junkId;
    }

    public void setJunkId(int junkId) {
        this.junkId = junkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void addPath(String path) {
        paths.add(path);
    }
}
