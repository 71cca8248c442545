// Stand-in for the dynamic-loading SDK's client params: the app answers the getters; the user
// source is kept.
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {
    private String buyChannel;
    private String userFrom;

    public abstract String getCid();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public abstract String getEntranceId();

    public void setUserFrom(String buyChannel, String userFrom) {
        this.buyChannel = buyChannel;
        this.userFrom = userFrom;
    }
}
