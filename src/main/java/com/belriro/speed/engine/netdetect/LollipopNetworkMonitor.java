package com.belriro.speed.engine.netdetect;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

/**
 * Callback-based monitor for Lollipop and later: a network that becomes available is reported as
 * a change, a lost one as a loss.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopNetworkMonitor extends ConnectivityManager.NetworkCallback implements NetworkMonitor {
    private Context context;
    private NetworkMonitor.Listener listener;

    public LollipopNetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void start(Listener listener) {
        this.listener = listener;
        ConnectivityManager connectionMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionMgr == null) {
            return;
        }
        // The default network is the active one; before N every network is watched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectionMgr.registerDefaultNetworkCallback(this);
        } else {
            connectionMgr.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }
    }

    @Override
    public void onAvailable(Network network) {
        listener.onNetworkChanged();
    }

    @Override
    public void onLost(Network network) {
        listener.onNetworkLost();
    }
}
