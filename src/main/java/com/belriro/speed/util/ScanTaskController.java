package com.belriro.speed.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home and recent-apps keys while a screen runs a task, through the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast (its "reason" extra), and reports them to the listener
 * until release.
 */
public class ScanTaskController {
    private final Context context;
    private final ShortcutEvents listener;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                listener.onHomeKeyPressed();
            } else if ("recentapps".equals(reason)) {
                listener.onRecentKeyPressed();
            }
        }
    };

    public ScanTaskController(Context context, ShortcutEvents listener) {
        this.context = context;
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
