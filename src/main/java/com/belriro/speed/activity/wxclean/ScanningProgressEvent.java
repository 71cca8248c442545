/*
 * Carries the name and size of the item being scanned; the presenter passes both to
 * view.onScanFileChanged.
 */
package com.belriro.speed.activity.wxclean;

public class ScanningProgressEvent {
    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    private String name;

    private long size;

    public ScanningProgressEvent(String name,long size) {
        this.name = name;
        this.size = size;
    }
}
