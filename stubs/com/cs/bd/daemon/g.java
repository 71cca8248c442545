// Stand-in for the keep-alive (daemon) SDK's inner service, which the app's services subclass; it
// does nothing and cannot be bound.
package com.cs.bd.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class g extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
