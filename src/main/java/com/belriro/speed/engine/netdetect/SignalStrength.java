/*
 * Holds a cellular signal reading taken through CellSignalReader with the application context and
 * formats it for display. refresh replaces the value in place.
 */
package com.belriro.speed.engine.netdetect;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.netbinding.CellSignalReader;

public class SignalStrength {
    private int rssi;

    public static SignalStrength create() {
        SignalStrength strength = new SignalStrength();
        strength.rssi = CellSignalReader.readSignalStrength(BlueBatteryApplication.getAppContext());
        return strength;
    }

    /**
     * A reading of -1 shows as "未知"; otherwise, for example, -85 becomes "-85dbm".
     */
    public String describe() {
        if (rssi == -1)
            return "未知";

        return rssi + "dbm";
    }

    public void refresh() {
        rssi = CellSignalReader.readSignalStrength(BlueBatteryApplication.getAppContext());
    }
}
