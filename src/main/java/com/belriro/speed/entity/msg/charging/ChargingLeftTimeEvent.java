package com.belriro.speed.entity.msg.charging;

/**
 * Posted by ChargingTimeManager with the seconds left until the battery is full.
 */
public class ChargingLeftTimeEvent {
    private final int leftTime;

    public ChargingLeftTimeEvent(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getLeftTime() {
        return leftTime;
    }
}
