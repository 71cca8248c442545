/*
 * Pairs an integer code with a message, both set only by the constructor; only code is exposed.
 */
package com.belriro.speed.activity.wxclean;

public class WxCleanRecord {
    private int code;

    private String message;

    public WxCleanRecord(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {

        return code;
    }
}
