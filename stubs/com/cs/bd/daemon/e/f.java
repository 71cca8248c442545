// Stand-in for the keep-alive (daemon) SDK's boot helper: it keeps the boot receiver's class name.
package com.cs.bd.daemon.e;

import android.content.Context;

public class f {
    private static String bootReceiver;

    public static void a(Context context, String receiverClassName) {
        bootReceiver = receiverClassName;
    }
}
