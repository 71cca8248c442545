package com.belriro.speed.engine.abtest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Debug switches. DebugSwitchManager writes the fields marked with DebugInfo to its properties
 * file under their keys and reads them back from it.
 */
public class DebugSwitchList {

    /**
     * RUNTIME retention: DebugSwitchManager reads it by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DebugInfo {
        String key();
    }

    /** AB test group: "auto" lets ABTest pick one, any other value forces that group. */
    @DebugInfo(key = "abtest_user_type")
    public static String sABTest_USER_TYPE = ABTest.AUTO_USER;

    /** When on, every ABTest group check passes. */
    @DebugInfo(key = "abtest_switch")
    public static boolean sABTest_swicth = false;
}
