/*
 * Accessibility service that the deep-clean page drives through static calls. Its static state
 * outlives service instances: processCount is handed to each new DeepCleanDispatcher on connect,
 * and cleanRequested makes both the connection and every event trigger a global back action
 * instead of dispatching. Start intents carry an int command: 65535 from requestKill triggers
 * back, and any other value goes to the dispatcher. Global actions run only when
 * AdSwitchUtil.canPerformGlobalAction is set.
 */
package com.belriro.speed.engine.deepclean;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import com.belriro.speed.engine.deepclean.model.ValueHolder;
import com.belriro.speed.util.AdSwitchUtil;
import com.belriro.speed.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class BoostAccessibilityService extends AccessibilityService {

    /**
     * Static so setProcessCount can reach the current dispatcher; it stays null until the service
     * first connects.
     */
    private static DeepCleanDispatcher boostHandler;
    private NodeInfoRecycler recycler;
    private static boolean cleanRequested;
    private static int processCount;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        EventBus.getDefault().post(new ValueHolder(1));
        LogUtil.info("BoostAid", "onServiceConnected");

        recycler = new NodeInfoRecycler();
        // Built on each connect with the last stored processCount, so a count set before the
        // service connected still applies.
        boostHandler = new DeepCleanDispatcher(recycler, this, processCount);

        if (cleanRequested) performBackAction();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // While cleanRequested holds, events are not forwarded to the dispatcher.
        if (cleanRequested) {
            performBackAction();
            return;
        }

        if (boostHandler != null) boostHandler.dispatchEvent(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips both branches and goes straight to the superclass.
        if (intent != null) {
            int command = intent.getIntExtra("extra_key_command", 0);
            // 65535 is the stop command sent by requestKill
            if (command == 65535) {
                performBackAction();
            } else {
                if (boostHandler != null) boostHandler.dispatchCommand(intent);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onInterrupt() {
        LogUtil.info("BoostAid", "onInterrupt");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (boostHandler != null) boostHandler.onServiceUnbind(intent);

        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void performBackAction() {
        performGlobalActionIfEnabled(GLOBAL_ACTION_BACK);
    }

    private void performGlobalActionIfEnabled(int action) {
        if (AdSwitchUtil.canPerformGlobalAction) {
            performGlobalAction(action);
        }
    }

    public static void setCleanRequested(boolean requested) {
        cleanRequested = requested;
    }

    public static Intent buildCommandIntent(Context context, int command) {
        Intent intent = new Intent(context, BoostAccessibilityService.class);
        intent.putExtra("extra_key_command", command);
        return intent;
    }


    public static void cleanApp(Context context, String packageName) {
        // Both cleanApp and cleanAll set the count to 1 before starting or cancelling the task.
        setProcessCount(1);
        AccessibilityForceStopTask.startBoost(context, packageName);
    }

    public static void cleanAll(Context context) {
        setProcessCount(1);
        AccessibilityForceStopTask.cancelBoost(context);
    }

    public static void setProcessCount(int count) {
        processCount = count;
        // Also updates a live dispatcher; without one, the value is only stored for the next
        // connect.
        if (boostHandler != null) boostHandler.setMode(count);
    }

    public static void requestKill(Context context) {
        // Routed through onStartCommand, where command 65535 leads to performBackAction.
        context.startService(buildCommandIntent(context, 65535));
    }
}
