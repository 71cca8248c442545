package com.belriro.speed.entity.msg.optimize;

/**
 * The file being scanned and the junk size found so far.
 */
public class JunkScanProgressEvent {
    private String currentPath;
    private long progress;

    public JunkScanProgressEvent(String currentPath, long progress) {
        this.currentPath = currentPath;
        this.progress = progress;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getProgress() {
        return progress;
    }
}
