package com.belriro.speed.entity.msg.ad;

/**
 * 广告关闭事件, posted with the request code of the closed ad.
 */
public class AdCloseEvent {
    private int requestId;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setRequestCode(int requestCode) {
        this.requestId = requestCode;
    }

    public int getRequestCode() { return requestId; }
    public int getAdId() { return requestId; }
    public int getAdPosition() { return requestId; }
}
