package com.device.monitor.battery;

import android.content.Context;

import com.belriro.speed.util.AdSwitchUtil;

/**
 * The battery's capacity factor for the time left: its design capacity in units of 375 mAh, so a
 * 3000 mAh battery gives the base factor 8.0; 0 when the capacity is unknown.
 */
public class BatteryCapacityUtil {

    public static double getCapacityFactor(Context context) {
        return AdSwitchUtil.getDesignCapacity(context) / 375.0;
    }
}
