package com.belriro.speed.entity.msg.clean;

/**
 * Posted when the deep clean of the chosen apps is over.
 */
public class CleanFinishedEvent {
    private int cleanCount;

    public void setCleanCount(int cleanCount) {
        this.cleanCount = cleanCount;
    }

    public int getCleanCount() {
        return cleanCount;
    }
}
