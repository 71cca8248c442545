/*
 * create stamps the current time and joins tag and message with a colon, so ("Ad", "loaded") gives
 * "Ad:loaded".
 */
package com.belriro.speed.util.debug;

public class LogEntry {

    public static LogEntry create(String tag, String msg) {
        LogEntry entry = new LogEntry();
        entry.timestamp = System.currentTimeMillis();
        entry.message = tag + ":" + msg;
        return entry;
    }

    private long timestamp;
    private String message;

    public String getMessage() {
        return message;
    }
}
