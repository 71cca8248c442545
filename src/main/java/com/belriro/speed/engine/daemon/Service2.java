/*
 * Second service named in DaemonManager's daemon config, next to Receiver2. It only logs on create
 * and on start, and it refuses binding. It returns START_NOT_STICKY, so the system does not
 * restart it on its own after its process is killed. InnerService2 adds nothing to its base class
 * g.
 */
package com.belriro.speed.engine.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cs.bd.daemon.g;
import com.belriro.speed.util.LogUtil;

/**
 * 第二个保活服务
 */
public class Service2 extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("daemon", "Service2::onCreate-->");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.debug("daemon", "Service2::onStartCommand-->");
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class InnerService2 extends g {

    }
}
