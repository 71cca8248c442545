package com.belriro.speed.activity.main.boost;

public class BoostGlobals {
    public static int boostProgress;
    public static int boostTotal;
    /**
     * Screen y in pixels of BoostFragment's ivStatic, set on first draw.
     */
    public static int boostTop;
    public static int boostBottom;
    /**
     * The main page's gradient, dark start and light end, set by MainActivity.
     */
    public static int boostStartColor;
    public static int boostEndColor;
    /**
     * Screen y in pixels of BatteryFragment's battery frame, set on first draw.
     */
    public static int batteryFrameY;
}
