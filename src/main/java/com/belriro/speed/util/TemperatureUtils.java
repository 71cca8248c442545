package com.belriro.speed.util;

/**
 * Celsius to Fahrenheit. Callers pick the unit from SettingTable's temperature mark (1 Celsius, else
 * Fahrenheit) and convert only for Fahrenheit.
 */
public class TemperatureUtils {

    /** F = C * 9 / 5 + 32, e.g. 46 gives 114.8. */
    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }
}
