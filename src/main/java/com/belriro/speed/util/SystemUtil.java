package com.belriro.speed.util;

/**
 * System values.
 */
public class SystemUtil {

    /** Wall-clock time in milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
