// Stand-in for the ad SDK's set of accepted ad types; the placeholder load always answers a native ad.
package com.cs.bd.ad.params;

public class AdSet {
    public static class AdType {
        /** Ad network (64: TT) and ad style. */
        public AdType(int advDataSource, int onlineAdvType) {
        }
    }

    public static class Builder {
        public Builder add(AdType type) {
            return this;
        }

        public AdSet build() {
            return new AdSet();
        }
    }
}
