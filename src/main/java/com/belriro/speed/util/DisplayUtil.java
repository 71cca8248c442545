package com.belriro.speed.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels and dp conversion, filled by init from the application context.
 */
public class DisplayUtil {
    /** The app's drawing area. */
    public static int screenWidth;
    public static int screenHeight;
    /** The whole display, system bars included. */
    public static int deviceWidth;
    public static int deviceHeight;
    /** How far a card slides in or out: the screen height. */
    public static float slideDistance;
    private static float density = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        slideDistance = screenHeight;

        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(real);
        deviceWidth = real.widthPixels;
        deviceHeight = real.heightPixels;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return Math.round(dp * density);
    }

}
