/*
 * Process-wide singleton that picks a network monitor by API level, receives its callbacks and
 * publishes a NetworkState through LiveData. On each change it checks whether Wi-Fi is connected
 * and posts either a Wi-Fi snapshot or a cellular signal snapshot. From the second change on, it
 * also opens the change-detection screen. Observers can subscribe to getState before start, but
 * they receive values only once the monitor fires.
 */
package com.belriro.speed.engine.netdetect;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belriro.speed.engine.ad.netbinding.NetworkChangeDetectActivity;

public class NetworkDetector implements NetworkMonitor.Listener {
    @SuppressLint("StaticFieldLeak")
    private static NetworkDetector instance = new NetworkDetector();
    /**
     * Makes start idempotent; later calls with another context are ignored.
     */
    private boolean started;
    private NetworkMonitor monitor;

    private Context context;
    /**
     * The first callback only records the state, so the screen is not shown on startup.
     */
    private boolean firstCheckDone;
    private MutableLiveData<NetworkState> state = new MutableLiveData<>();

    public static NetworkDetector getInstance() {
        return instance;
    }

    public void start(Context context) {
        if (started)
            return;

        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            monitor = new LollipopNetworkMonitor(context);
        else
            monitor = new ConnectivityReceiver(context);

        monitor.start(this);
        started = true;
    }

    @Override
    public void onNetworkChanged() {
        // The type comes from WifiManager's connection info, not from which monitor fired or why.
        int type = getNetworkType();
        Log.d("NetworkDetect", "监听网络活跃态变更:" + type);
        if (type == 2) {
            WifiUtils.WifiConnection wifi = WifiUtils.getConnection(context);
            // postValue can be called off the main thread; the value reaches observers later on
            // the main thread.
            state.postValue(NetworkState.ofWifi(wifi));
        } else {
            SignalStrength signal = SignalStrength.create();
            state.postValue(NetworkState.ofSignal(signal));
        }

        // 首次获取网络情况, 不显示弹窗
        if (!firstCheckDone) {
            firstCheckDone = true;
            Log.d("NetworkDetect", "首次进入获取当前网络状态");
            return;
        }

        NetworkChangeDetectActivity.show();
    }

    @Override
    public void onNetworkLost() {
        // A loss only logs; no state is posted, so observers keep the last value.
        Log.d("NetworkDetect", "监听到网络断开");
    }

    private int getNetworkType() {
        // 2: Wifi, 1: 非Wifi
        boolean isWifi = !WifiUtils.isDisconnected(context);
        return isWifi ? 2 : 1;
    }

    public MutableLiveData<NetworkState> getState() {
        return state;
    }
}
