package com.belriro.speed.entity.msg.battery;

/**
 * Posted by EngineManager with the battery time left, in minutes.
 */
public class AvailableTimeEvent {
    private int availableTime;
    /** Minutes gained (or lost) since the previous estimate, e.g. by a clean. */
    private int extendTime;
    /** Apps killed by the clean that caused this estimate, -1 when none caused it. */
    private int killAppSize;

    public int getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    public int getExtendTime() {
        return extendTime;
    }

    public void setExtendTime(int extendTime) {
        this.extendTime = extendTime;
    }

    public void setKillAppSize(int killAppSize) {
        this.killAppSize = killAppSize;
    }
}
