// Stand-in for the dynamic-loading SDK's manager: it keeps the client params and loads no plugin.
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

public class DyManager {
    private static DyManager instance;
    private AbsClientParams clientParams;

    public static synchronized DyManager getInstance(Context context) {
        if (instance == null) {
            instance = new DyManager();
        }
        return instance;
    }

    public void setClientParams(AbsClientParams params) {
        clientParams = params;
    }
}
