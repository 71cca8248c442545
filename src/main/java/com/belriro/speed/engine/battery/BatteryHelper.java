/*
 * Registers, once per instance, a broadcast receiver for Wi-Fi, connectivity, airplane, Bluetooth
 * and location provider changes, a content observer on the brightness settings, and a sync status
 * listener. Each callback becomes one broadcast whose action carries the switch name. The
 * singleton owns these registrations until release undoes them all and clears it; after that,
 * getInstance builds and registers a fresh one.
 */
package com.belriro.speed.engine.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.belriro.speed.activity.BlueBatteryApplication;

/**
 * Watches the device switches and tells EngineManager of each change by its
 * com.powerx.system.GO_ACTION_*_CHANGED broadcast, the new state in com.powerx.system.STATUS.
 */
public class BatteryHelper {
    /**
     * Null before the first getInstance call and after release.
     */
    private static BatteryHelper instance;
    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Sends the raw WifiManager state, not a 0/1 flag, and WIFI_STATE_UNKNOWN when the
                // extra is missing.
                send("WIFI", intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null on a device without a mobile network; that is sent as 0, as is a mobile
                // link that is not connected.
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                send("GPRS", mobile != null && mobile.isConnected() ? 1 : 0);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                send("AIRPLANE", intent.getBooleanExtra("state", false) ? 1 : 0);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Sends the raw adapter state, such as STATE_ON or STATE_TURNING_OFF, and
                // STATE_OFF when the extra is missing.
                send("BLUETOOTH", intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                send("GPS", lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0);
            }
        }
    };

    /**
     * Registered for both brightness and brightness mode, so either change sends one broadcast. It
     * runs on the main thread through its handler.
     */
    private final ContentObserver brightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // EngineManager reads the brightness itself.
            send("SCREEN_BRIGHTNESS", 0);
        }
    };

    /**
     * Handle returned by addStatusChangeListener; release needs it to remove the listener.
     */
    private final Object syncHandle;

    public static synchronized BatteryHelper getInstance() {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new BatteryHelper(BlueBatteryApplication.getAppContext());
        }
        return instance;
    }

    private BatteryHelper(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessObserver);
        syncHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS,
                new SyncStatusObserver() {
                    @Override
                    public void onStatusChanged(int which) {
                        // Called for any sync settings change, so the same value can be sent more
                        // than once.
                        send("AUTOSYNC", ContentResolver.getMasterSyncAutomatically() ? 1 : 0);
                    }
                });
    }

    /**
     * Call only once per instance: a second call would unregister a receiver that is no longer
     * registered, which Android rejects with IllegalArgumentException.
     */
    public synchronized void release() {
        context.unregisterReceiver(receiver);
        context.getContentResolver().unregisterContentObserver(brightnessObserver);
        ContentResolver.removeStatusChangeListener(syncHandle);
        instance = null;
    }

    private void send(String name, int status) {
        // For example, the name "WIFI" gives an action ending in GO_ACTION_WIFI_CHANGED.
        Intent intent = new Intent("com.powerx.system.GO_ACTION_" + name + "_CHANGED");
        intent.putExtra("com.powerx.system.STATUS", status);
        context.sendBroadcast(intent);
    }
}
