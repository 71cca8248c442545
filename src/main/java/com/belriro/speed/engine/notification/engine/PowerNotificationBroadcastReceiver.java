/*
 * Handles taps on the status-bar power notification. createIntent builds an explicit broadcast to
 * this receiver. onReceive forwards the intent's key_intent_action extra to MainActivity, using 0
 * when the extra is missing, and then collapses the status bar.
 */
package com.belriro.speed.engine.notification.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.util.LogUtil;

import java.lang.reflect.Method;

/**
 * broadcast receiver for status notification bar
 */
public class PowerNotificationBroadcastReceiver extends BroadcastReceiver {

    public static Intent createIntent() {
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = new Intent("com.belriro.speed.cleaner.PowerNotification");
        // Setting the component makes the broadcast explicit, so only this receiver class gets it.
        intent.setComponent(new ComponentName(context, PowerNotificationBroadcastReceiver.class.getCanonicalName()));
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, and nothing is launched.
        if (!"com.belriro.speed.cleaner.PowerNotification".equals(action)) {
            return;
        }
        // 通过Intent传递信息给MainActivity
        final int mainActivityAction = intent.getIntExtra("key_intent_action", 0);
        LogUtil.info("PowerNotificationManager","接收到通知栏信息:" + mainActivityAction);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("key_intent_action", mainActivityAction);
        context.startActivity(mainIntent);

        // 收起状态栏
        collapseStatusBar(context);
    }

    public void collapseStatusBar(Context context) {
        // "statusbar" is a hidden system service, so StatusBarManager is reached by reflection:
        // collapse() up to API 16, collapsePanels() after. Errors are only printed, and the
        // activity launch has already happened.
        Object statusBarObj = context.getSystemService("statusbar");
        if(null == statusBarObj) {
            return;
        }
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = Build.VERSION.SDK_INT <= 16
                    ? statusBarManager.getMethod("collapse")
                    : statusBarManager.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusBarObj);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
