/*
 * A source of network events that reports changes and losses to a listener once started.
 */
package com.belriro.speed.engine.netdetect;

public interface NetworkMonitor {
    interface Listener {
        void onNetworkChanged();

        void onNetworkLost();
    }

    void start(Listener listener);
}
