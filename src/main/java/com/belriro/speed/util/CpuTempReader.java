package com.belriro.speed.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads the CPU temperature in whole degrees Celsius from the kernel's thermal zones: the first
 * zone whose type names the CPU, else thermal_zone0. The folder is /sys/class/thermal unless the
 * system property "thermal.dir" names another. Millidegree values (e.g. 45000) are divided by
 * 1000. -1 when nothing can be read.
 */
public class CpuTempReader {

    public static int getCpuTemperature() {
        File dir = new File(System.getProperty("thermal.dir", "/sys/class/thermal"));
        File zone = new File(dir, "thermal_zone0");
        File[] zones = dir.listFiles();
        if (zones != null) {
            Arrays.sort(zones);
            for (File candidate : zones) {
                String type = readLine(new File(candidate, "type"));
                if (candidate.getName().startsWith("thermal_zone") && type != null
                        && type.toLowerCase(Locale.US).contains("cpu")) {
                    zone = candidate;
                    break;
                }
            }
        }
        String value = readLine(new File(zone, "temp"));
        try {
            int temp = Integer.parseInt(value.trim());
            return temp > 1000 ? temp / 1000 : temp;
        } catch (RuntimeException e) {
            return -1;
        }
    }


    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
