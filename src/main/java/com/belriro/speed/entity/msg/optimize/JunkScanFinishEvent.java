package com.belriro.speed.entity.msg.optimize;

/**
 * A scanner finished (status = its junk id), or the whole scan did (status 0).
 */
public class JunkScanFinishEvent {
    private int status;

    public JunkScanFinishEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
