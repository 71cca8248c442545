/*
 * Static helpers that read the current Wi-Fi connection: its SSID, its signal level, whether it is
 * disconnected, and an encryption label found by matching the SSID against WifiScanner's results.
 * getConnection combines these into a WifiConnection snapshot. That snapshot repeats the
 * encryption lookup lazily if the first attempt found nothing.
 */
package com.belriro.speed.engine.netdetect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.util.LogUtil;

import java.util.List;

public class WifiUtils {
    public static WifiConnection getConnection(Context context) {
        String ssid = getSsid(context);
        // The result is null when no scan result matches yet; the snapshot retries later.
        String encryption = getEncryption(ssid, context);
        int rssi = getRssi(context);
        WifiConnection conn = new WifiConnection();
        conn.ssid = ssid;
        conn.encryption = encryption;
        conn.rssi = rssi;
        return conn;
    }

    /**
     * A null result means no usable SSID, no results or no matching entry. "NONE" means a match
     * whose capabilities name none of the keywords. Example: "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
     * contains "WPA" and "WPA2", giving "WPA/WPA2".
     */
    public static String getEncryption(String ssid, Context context) {
        if (TextUtils.isEmpty(ssid))
            return null;

        List<ScanResult> results = WifiScanner.getInstance().getScanResults();
        if (results == null || results.isEmpty()) {
            return null;
        }

        ScanResult item = null;
        for (ScanResult sr : results) {
            if (sr.SSID == null)
                continue;

            if (TextUtils.equals(sr.SSID, ssid)) {
                item = sr;
                // The first entry with an equal SSID wins when several access points share a name.
                break;
            }
        }

        if (item == null)
            return null;

        StringBuilder s = new StringBuilder();
        String cap = item.capabilities;
        LogUtil.log("NetworkDetect", "ssid:" + ssid + ", cap:" + cap);
        if (!TextUtils.isEmpty(cap)) {
            if (cap.contains("WPA") || cap.contains("wpa"))
                s.append("WPA");
            if (cap.contains("WPA2") || cap.contains("wpa2")) {
                if (s.length() > 0)
                    s.append("/");
                s.append("WPA2");
            }

            if (cap.contains("WEP") || cap.contains("wep")) {
                if (s.length() > 0)
                    s.append("/");
                s.append("WEP");
            }
        }

        if (s.length() == 0)
            s.append("NONE");

        return s.toString();
    }

    public static String getSsid(Context context) {
        // Only on API level 27 (above O, below P) is the SSID taken from the active network's
        // extra info, with quotes stripped. If that network is not connected, the result is null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return null;
            }

            NetworkInfo active = connMgr.getActiveNetworkInfo();
            if (active == null) {
                return null;
            }
            if (active.isConnected() && active.getExtraInfo() != null)
                return active.getExtraInfo().replace("\"", "");

            return null;
        }

        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null)
            return null;

        WifiInfo info = wm.getConnectionInfo();
        // Below KITKAT the SSID is returned unchanged; from KITKAT on its quotes are removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return info.getSSID();
        } else {
            return info.getSSID().replace("\"", "");
        }
    }

    public static boolean isDisconnected(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // Without a WifiManager this reports connected, which NetworkDetector then treats as
        // Wi-Fi.
        if (wm == null)
            return false;

        WifiInfo wi = wm.getConnectionInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From LOLLIPOP, the connection counts as disconnected only when both link speed and
            // frequency are negative; earlier levels check link speed alone.
            return (wi.getLinkSpeed() < 0 && wi.getFrequency() < 0);
        } else {
            return wi.getLinkSpeed() < 0;
        }
    }

    public static int getRssi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // 0 is returned when no WifiManager is available.
        if (wm == null)
            return 0;

        WifiInfo wi = wm.getConnectionInfo();
        return wi.getRssi();
    }

    public static class WifiConnection {
        private String ssid;

        private String encryption;
        private int rssi;

        public String getDisplaySsid() {
            // An empty SSID, or one containing "unknown ssid", shows as "未知".
            if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid"))
                return "未知";

            return ssid;
        }

        public String getSignalText() {
            return rssi + "dbm";
        }

        /**
         * A non-empty cached label is returned directly. Otherwise the lookup reruns with the
         * application context and its result is stored, so a null result is retried on the next
         * call. "安全" is returned whenever nothing is found.
         */
        public String getEncryptionType() {
            if (!TextUtils.isEmpty(encryption))
                return encryption;

            if (TextUtils.isEmpty(ssid)) {
                return "安全";
            }

            encryption = getEncryption(ssid, BlueBatteryApplication.getAppContext());
            if (TextUtils.isEmpty(encryption))
                return "安全";

            return encryption;
        }

        @Override
        public String toString() {
            // Prints the raw fields, so a missing SSID or encryption appears as null.
            return "Wifi[" + ssid + "]" +
                    " - 加密方式:" + encryption +
                    " - 信号强度:" + rssi;
        }
    }
}
