package com.belriro.speed.util;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Minutes of use left on the battery. Each switcher that is on drains its battery percent per
 * minute from SwitcherWeightTable: base always, wifi, mobile_data, phone, bluetooth, auto_sync and
 * gps when their flag is 1, process once per running process, and brightness scaled by the manual
 * level of 255 (automatic brightness, -2, counts as half). The weights are for a battery of
 * capacity factor 8.0; a larger factor lasts proportionally longer.
 */
public class AvailableTimeCalculator {
    private static final double BASE_CAPACITY_FACTOR = 8.0;

    public static int calculate(Context context, int batteryLevel, int processCount, int wifi, int mobileData,
                                int phoneState, int bluetooth, int autoSync, int brightness,
                                double capacityFactor, int gps, List<Map<String, Double>> weightList) {
        Map<String, Double> weights = new HashMap<>();
        for (Map<String, Double> row : weightList) {
            weights.putAll(row);
        }
        double brightnessShare = brightness == -2 ? 0.5 : Math.max(0, Math.min(brightness, 255)) / 255.0;
        double drainPerMin = weight(weights, "base")
                + wifi * weight(weights, "wifi")
                + mobileData * weight(weights, "mobile_data")
                + phoneState * weight(weights, "phone")
                + bluetooth * weight(weights, "bluetooth")
                + autoSync * weight(weights, "auto_sync")
                + gps * weight(weights, "gps")
                + processCount * weight(weights, "process")
                + brightnessShare * weight(weights, "brightness");
        if (drainPerMin <= 0) {
            return 0;
        }
        return (int) (batteryLevel / drainPerMin * capacityFactor / BASE_CAPACITY_FACTOR);
    }

    private static double weight(Map<String, Double> weights, String switcher) {
        Double value = weights.get(switcher);
        return value != null ? value : 0;
    }
}
