/*
 * Singleton that caches the latest Wi-Fi scan results that have a non-empty SSID. start registers
 * a receiver for scan-result broadcasts, observes NetworkDetector's state forever and loads the
 * current results at once. Each posted Wi-Fi state triggers a new scan unless one started within
 * the last 30 seconds. Each results broadcast refills the cache and posts ScanCompletedEvent on
 * EventBus. start must run before getScanResults or a broadcast, since both use the stored
 * context.
 */
package com.belriro.speed.engine.netdetect;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {
    private Context context;
    /**
     * Holds only entries with a non-empty SSID; it is replaced wholesale on each non-empty result
     * set.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private static WifiScanner instance = new WifiScanner();

    public static WifiScanner getInstance() {
        return instance;
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                onScanResultsAvailable();
            }
        }
    };
    /**
     * Uptime in milliseconds of the last accepted startScan. It starts at 0, so the first scan is
     * throttled only if the device has been up less than 30 seconds.
     */
    private long lastScanTime;
    private Observer<NetworkState> scanObserver = new Observer<NetworkState>() {
        @Override
        public void onChanged(NetworkState state) {
            assert state != null;
            // Example: a scan started at 100,000 ms and a state posted at 120,000 ms gives a gap
            // of 20,000, which is under 30,000, so no scan runs. The throttle is checked before
            // the type.
            if (SystemClock.uptimeMillis() - lastScanTime < 30_000) {
                Log.d("NetworkDetect", "距离上次Wifi扫描不足30s, 不再扫描");
                return;
            }

            if (state.getType() != 2)
                return;

            try {
                WifiManager mgr = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                mgr.startScan();
                // The time is recorded only when startScan returns without throwing, so a failed
                // attempt does not block the next one.
                lastScanTime = SystemClock.uptimeMillis();
                Log.d("NetworkDetect", "开始扫描wifi");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void start(Context context) {
        // The application context is stored so the singleton does not hold an activity.
        this.context = context.getApplicationContext();

        // 监听wifi扫描结果
        IntentFilter ft = new IntentFilter();
        ft.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(scanReceiver, ft);

        // 监听网络变化
        MutableLiveData<NetworkState> stateLiveData = NetworkDetector.getInstance().getState();
        stateLiveData.observeForever(scanObserver);

        // 当前扫描结果
        onScanResultsAvailable();
    }

    @SuppressLint("WifiManagerPotentialLeak")
    private void onScanResultsAvailable() {
        WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mgr == null)
            return;

        List<ScanResult> results = mgr.getScanResults();
        // An empty or null result set keeps the previous cache and posts no event.
        if (results == null || results.isEmpty()) {
            return;
        }

        scanResults.clear();
        for (ScanResult sr : results) {
            // Entries with a blank SSID are skipped.
            if (TextUtils.isEmpty(sr.SSID))
                continue;

            scanResults.add(sr);
        }

        // The event carries no data; subscribers read getScanResults.
        EventBus.getDefault().post(new ScanCompletedEvent());
    }

    public List<ScanResult> getScanResults() {
        // When the cache is empty, this returns the system's own unfiltered list, which may
        // contain blank SSIDs or be null.
        if (scanResults.isEmpty()) {
            WifiManager mgr = (WifiManager) context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            if (mgr == null)
                return scanResults;
            return mgr.getScanResults();
        }
        return scanResults;
    }

    public static class ScanCompletedEvent {
    }
}
