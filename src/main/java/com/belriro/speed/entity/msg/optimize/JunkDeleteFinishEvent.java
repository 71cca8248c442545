package com.belriro.speed.entity.msg.optimize;

/**
 * Deleting the selected junk ended; result code 0 means done.
 */
public class JunkDeleteFinishEvent {
    private int resultCode;

    public JunkDeleteFinishEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
