package com.belriro.speed.entity.msg.deepclean;

/**
 * Posted when the force stop of one app is over. Results: 1 finished, 3 failed or timed out,
 * 4 stop command.
 */
public class AppCleanFinishedEvent {
    private final int result;
    private String packageName;

    public AppCleanFinishedEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
