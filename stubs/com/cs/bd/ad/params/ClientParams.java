// Stand-in for the ad SDK's client params (buy channel, install time, upgraded user); not read.
package com.cs.bd.ad.params;

public class ClientParams {
    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
    }
}
