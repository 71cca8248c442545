// Stand-in for the ad SDK's load request. The placeholder load reads the context, the virtual
// module id and the listener; the other options are accepted and not used.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;

public class AdSdkParamsBuilder {
    public final Context context;
    public final int virtualModuleId;
    public final AdSdkManager.ILoadAdvertDataListener listener;

    private AdSdkParamsBuilder(Builder builder) {
        context = builder.context;
        virtualModuleId = builder.virtualModuleId;
        listener = builder.listener;
    }

    /** A request with no module, for module config queries. */
    public static Builder createEmptyBuilder(String buyChannel, int cdays, int userFrom) {
        return new Builder(null, -1, null, null);
    }

    public static class Builder {
        private final Context context;
        private final int virtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener listener;

        public Builder(Context context, int virtualModuleId, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.listener = listener;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean pre) {
            return this;
        }

        public Builder isRequestData(boolean request) {
            return this;
        }

        public Builder userFrom(int userFrom) {
            return this;
        }

        public Builder buyuserchannel(String buyChannel) {
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder touTiaoAdCfg(TouTiaoAdCfg cfg) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
