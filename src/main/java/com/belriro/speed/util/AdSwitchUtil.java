package com.belriro.speed.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belriro.speed.engine.db.ServerControlPrefs;
import com.cs.bd.buychannel.buyChannel.bean.a;

/**
 * Network, device and ad-switch helpers.
 */
public class AdSwitchUtil {
    /** AccessibilityService.performGlobalAction exists from API 16. */
    public static final boolean canPerformGlobalAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    /** View.SYSTEM_UI_FLAG_HIDE_NAVIGATION exists from API 14. */
    public static final boolean canHideNavigation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** True when the system draws an on-screen navigation bar. */
    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /** The battery's design capacity in mAh from the system power profile; 0 when unknown. */
    public static int getDesignCapacity(Context context) {
        try {
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            return (int) (double) (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The install's buy channel (where the user came from). */
    public static String getUserSource(Context context) {
        return buyChannel(context).f();
    }

    /** The buy channel's user type. */
    public static int getUserType(Context context) {
        return buyChannel(context).c();
    }

    /** The buy channel's campaign. */
    public static String getUserCampaign(Context context) {
        return buyChannel(context).g();
    }

    private static a buyChannel(Context context) {
        return com.cs.bd.buychannel.c.a(context);
    }

    /**
     * The server's ad switch: on when ServerControlPrefs holds 1 under "key_ad_switch_10", as
     * AdConfig reads it.
     */
    public static boolean isSwitchOn() {
        return ServerControlPrefs.getInstance().getIntSetting("key_ad_switch_10", 0) == 1;
    }

    /** The AB test group the user was put in (ABTest keeps it in prefs "abtest"); "" before one. */
    public static String getSwitchId(Context context) {
        return context.getSharedPreferences("abtest", Context.MODE_PRIVATE).getString("user", "");
    }

    /** The id of the AB test entered: the app keeps none (it only hands it to the SDK), so 0. */
    public static int getAbTestId(Context context) {
        return 0;
    }
}
