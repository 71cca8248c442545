package com.belriro.speed.engine.daemon;

import android.content.Context;

import com.cs.bd.daemon.a_2;
import com.cs.bd.daemon.b_2;
import com.cs.bd.daemon.e.f;
import com.cs.bd.daemon.receiver.BootCompleteReceiver;
import com.belriro.speed.engine.service.DataService;
import com.belriro.speed.util.LogUtil;

/**
 * Configures and starts the com.cs.bd.daemon library. The boot-complete receiver's class name is
 * passed to f.a first, and a_2.a().d() runs only when LogUtil reports a debug build. The config
 * from buildConfig is then applied through a_2.a().a(...) before a_2.a().a(context) is called. The
 * config holds two b_2.a entries under the same name: one pairs DataService with Receiver1, the
 * other pairs Service2 with Receiver2.
 */
public class DaemonManager {
    public static void start(Context context) {

        f.a(context, BootCompleteReceiver.class.getName());

        if (LogUtil.isDebug()) {
            a_2.a().d();
        }

        a_2.a().a(buildConfig());
        a_2.a().a(context);
    }

    private static b_2 buildConfig() {
        b_2.a primaryConfig = new b_2.a(
                "com.belriro.speed.cleaner",
                DataService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());

        b_2.a secondaryConfig = new b_2.a(
                "com.belriro.speed.cleaner",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName()
        );

        b_2 bcfg = new b_2(primaryConfig, secondaryConfig);
        bcfg.a(true);
        bcfg.a(300);
        bcfg.b(300);
        bcfg.c(300);
        bcfg.d(120);
        return bcfg;
    }
}
