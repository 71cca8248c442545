package com.belriro.speed.activity.main.boost;

public class BoostGlobals {
    public static int boostProgress;
    public static int boostTotal;
    /**
     * Screen y in pixels of BoostFragment's ivStatic, set on first draw.
     */
    public static int boostTop;
    public static int boostBottom;
}
