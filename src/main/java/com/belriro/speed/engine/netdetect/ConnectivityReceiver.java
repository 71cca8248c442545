/*
 * Turns each legacy connectivity broadcast into a listener callback. If there is no active
 * network, it reports a loss. A connected network that is not Wi-Fi always reports a change. A
 * connected Wi-Fi network reports a change only when its SSID differs from the last one seen, or
 * when the last one was missing or unusable. The lastSsid field carries that memory from one
 * broadcast to the next.
 */
package com.belriro.speed.engine.netdetect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class ConnectivityReceiver extends BroadcastReceiver implements NetworkMonitor {
    private Context context;
    private NetworkMonitor.Listener listener;
    /**
     * Cleared on loss, so the first Wi-Fi connection after a loss always notifies.
     */
    private String lastSsid;

    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the constructor's context, not the one the broadcast passes in.
        ConnectivityManager connectionMgr = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionMgr == null) {
            return;
        }

        NetworkInfo active = connectionMgr.getActiveNetworkInfo();
        if (active == null) {
            lastSsid = null;

            listener.onNetworkLost();
            return;
        }

        // Connecting and disconnecting states are dropped without notifying or touching lastSsid.
        if (active.getDetailedState() != NetworkInfo.DetailedState.CONNECTED)
            return;

        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            String ssid = WifiUtils.getSsid(this.context);
            // 没有有效的上次SSID或SSID不同时通知
            if (!hasValidSsid() || !TextUtils.equals(ssid, lastSsid)) {
                listener.onNetworkChanged();
            }
            lastSsid = ssid;
        } else {
            listener.onNetworkChanged();
        }
    }

    private boolean hasValidSsid() {
        // A stored SSID containing "unknown ssid" counts as invalid, so the next Wi-Fi broadcast
        // notifies even if the name repeats.
        return lastSsid != null && !lastSsid.contains("unknown ssid");
    }

    @Override
    public void start(Listener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }
}
