/*
 * A snapshot of the network. ofWifi sets type 2 with a connection, and ofSignal sets type 1 with a
 * cellular reading, leaving the other field null.
 */
package com.belriro.speed.engine.netdetect;

public class NetworkState {
    // 1: 非Wifi(信号强度), 2: Wifi
    private int type;
    private WifiUtils.WifiConnection wifi;
    private SignalStrength signal;

    public static NetworkState ofWifi(WifiUtils.WifiConnection wifi) {
        NetworkState st = new NetworkState();
        st.wifi = wifi;
        st.type = 2;
        return st;
    }

    public static NetworkState ofSignal(SignalStrength signal) {
        NetworkState st = new NetworkState();
        st.signal = signal;
        st.type = 1;
        return st;
    }

    public int getType() {
        return type;
    }

    public WifiUtils.WifiConnection getWifi()
    {
        return wifi;
    }

    public SignalStrength getSignal() {
        return signal;
    }

    /**
     * For Wi-Fi, getEncryptionType fills in a missing encryption from scan results. For cellular,
     * the reading is replaced.
     */
    public void refresh() {
        if (wifi != null)
            wifi.getEncryptionType();
        if (signal != null)
            signal.refresh();
    }
}
