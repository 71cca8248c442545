// Stand-in for the info-flow SDK's init params; the stand-in SDK reads none of them.
package com.coconut.tree;

/**
 * Each setter discards its value and returns this same object, so calls chain but nothing is kept.
 */
public class Params {
    public Params setCid(String cid) {
        return this;
    }

    public Params setChannel(String channel) {
        return this;
    }

    public Params setDataChannel(String dataChannel) {
        return this;
    }

    public Params set105StatisticsProductId(int productId) {
        return this;
    }

    public Params setBuyChannel(String buyChannel) {
        return this;
    }

    public Params setInstallTimestamp(long installTimestamp) {
        return this;
    }

    public Params setUserFrom(int userFrom) {
        return this;
    }

    public Params setLogEnable(boolean logEnable) {
        return this;
    }

    public Params setTestServer(boolean testServer) {
        return this;
    }
}
