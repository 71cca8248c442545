package com.belriro.speed.activity.wxclean;

/**
 * WeChat clean: bytes still to delete and the category total
 */
public class CleanProgressEvent {
    private long progress;
    private long total;

    public CleanProgressEvent(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }
}
