/*
 * Returns one of BluetoothAdapter's STATE_ values. A missing Bluetooth service and a missing
 * adapter both give STATE_OFF, so callers cannot tell absent hardware from a radio that is
 * switched off.
 */
package com.device.monitor.switches;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Bluetooth adapter state (BluetoothAdapter.STATE_*); STATE_OFF on a device without Bluetooth.
 */
public class BluetoothUtil {

    public static int getState(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }
}
