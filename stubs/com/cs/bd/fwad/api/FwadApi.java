// Stand-in for the floating-window ad SDK (FwadApi): not rebuilt; it keeps its params and
// info-flow listener and shows no window, so closing one does nothing visible.
package com.cs.bd.fwad.api;

import android.content.Context;

public class FwadApi {
    private static Params params;
    private static IFwad.AIOInfoFlowListener infoFlowListener;

    public static void setOtherParams(Context context, Params otherParams) {
        params = otherParams;
    }

    public static void setAIOInfoFlowListener(Context context, IFwad.AIOInfoFlowListener listener) {
        infoFlowListener = listener;
    }

    public static void init(Context context, String buyChannel, int userFrom, String extra) {
    }

    public static void closeFloatWindow(Context context, boolean animate) {
    }

    public static class Params {
        public Params setInstallTime(long installTime) {
            return this;
        }

        public Params setIsUpgradeUser(boolean upgradeUser) {
            return this;
        }
    }
}
