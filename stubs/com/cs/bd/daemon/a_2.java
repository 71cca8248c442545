// Stand-in for the keep-alive (daemon) SDK's client: it keeps the config and context it is
// given and starts no process or service.
package com.cs.bd.daemon;

import android.content.Context;

public class a_2 {
    private static final a_2 instance = new a_2();
    private b_2 config;
    private Context context;
    private boolean debug;

    public static a_2 a() {
        return instance;
    }

    /** Debug log on. */
    public void d() {
        debug = true;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    /** Start. */
    public void a(Context context) {
        this.context = context;
    }
}
