package com.belriro.speed.entity.msg;

/**
 * Posted by a main page when its colours change; the level is that page's index in the pager.
 */
public class BatteryLevelEvent {
    private final int level;

    public BatteryLevelEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
