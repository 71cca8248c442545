/*
 * Keeps one ongoing, silent notification with four action buttons and decides whether to show it.
 * refreshNotification checks the enter count, then the user state, then the A/B switch, all read
 * from ServerControlPrefs, and may call showNotification, which always cancels the previous
 * notification first. Each button sends a broadcast to PowerNotificationBroadcastReceiver with an
 * action number in the key_intent_action extra. The notificationShown flag is changed only by
 * showNotification and cancelNotification. So isShowing reports what this class last did, not what
 * the system currently displays.
 */
package com.belriro.speed.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.entity.model.ABTestResponse;
import com.belriro.speed.util.LogUtil;

public class PowerNotificationManager {
    /**
     * Created eagerly as a singleton, so every caller shares one notificationShown flag.
     */
    private static final PowerNotificationManager instance = new PowerNotificationManager();

    private boolean notificationShown = false;

    public static PowerNotificationManager getInstance(){
        return instance;
    }

    public boolean isAbSwitchOn(){
        return ServerControlPrefs.getInstance().isAbConfigSwitch();
    }

    public int getUserSwitch(){
        return ServerControlPrefs.getInstance().getUserConfigState();
    }

    /**
     * Only the exact string "1" turns the switch on. Any other value, including null from
     * getSwitch, stores false, because "1".equals(null) is false. refreshNotification reads the
     * stored switch only when the user state is 0.
     */
    public void applyAbTestConfig(ABTestResponse.Datas.Infos855.Cfgs cfgs){
        boolean switchOn = "1".equals(cfgs.getSwitch());
        ServerControlPrefs.getInstance().setAbConfigSwitch(switchOn);
    }

    public void setUserSwitch(boolean switchOn){
        // 2 = turned on by the user, 1 = turned off by the user
        int state = switchOn ? 2 : 1;
        ServerControlPrefs.getInstance().setUserConfigState(state);
    }

    /**
     * A first entry (enter count exactly 1) shows the notification whatever the settings.
     * Otherwise user state 2 shows it, 0 defers to the A/B switch, and 1 or any other value leaves
     * it alone. No branch here cancels a notification that is already showing.
     */
    public void refreshNotification(){
        if(ServerControlPrefs.getInstance().getEnterCount() == 1){
            showNotification();
            LogUtil.log("PowerNotificationManager", "用户首次进入开启");
            return;
        }
        int userSwitch = getInstance().getUserSwitch();
        switch (userSwitch){
            case 0:
                if(getInstance().isAbSwitchOn()) {
                    showNotification();
                    LogUtil.log("PowerNotificationManager", "Ab配置开启");
                }else {
                    LogUtil.log("PowerNotificationManager", "Ab配置关闭");
                }
                break;
            case 2:
                showNotification();
                LogUtil.log("PowerNotificationManager", "用户配置开启");
                break;
            default:
                LogUtil.log("PowerNotificationManager", "用户配置关闭");
                break;
        }

    }

    public void showNotification() {
        // Clears anything posted under id 1001 before the replacement is built.
        cancelNotification();
        Context context = BlueBatteryApplication.getAppContext();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1000");
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);
        // An empty vibration pattern together with setDefaults(0) keeps sound, vibration and
        // lights off on versions that do not use channels.
        mBuilder.setVibrate(new long[]{});
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        mBuilder.setDefaults(0);

        Intent boostIntent = PowerNotificationBroadcastReceiver.createIntent();
        boostIntent.putExtra("key_intent_action", 1);

        Intent saveBatteryIntent = PowerNotificationBroadcastReceiver.createIntent();
        saveBatteryIntent.putExtra("key_intent_action", 2);

        Intent cleanIntent = PowerNotificationBroadcastReceiver.createIntent();
        cleanIntent.putExtra("key_intent_action", 3);

        Intent coolDownIntent = PowerNotificationBroadcastReceiver.createIntent();
        coolDownIntent.putExtra("key_intent_action", 4);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view_notification_clean);
        // Distinct request codes keep the four PendingIntents apart. Android compares
        // PendingIntents without looking at extras, so intents that differed only in
        // key_intent_action would share one PendingIntent. With FLAG_UPDATE_CURRENT, every button
        // would then carry the last action number.
        remoteViews.setOnClickPendingIntent(R.id.iv_boost, PendingIntent.getBroadcast(context, 17, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_save_battery, PendingIntent.getBroadcast(context, 34, saveBatteryIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_clean, PendingIntent.getBroadcast(context, 51, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.iv_cool_down, PendingIntent.getBroadcast(context, 68, coolDownIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        mBuilder.setContent(remoteViews);
        Notification notification = mBuilder.build();

        // From Android O a notification needs a channel whose id matches the "1000" given to the
        // builder. Creating an existing channel again does not fail, so this runs on every show.
        // The channel is low importance, with vibration turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(
                    "1000", "PowerCleanerX_Short", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
                mNotificationManager.notify(1001, notification);
            }
        } else {
            NotificationManagerCompat mn = NotificationManagerCompat.from(context);
            mn.notify(1001, notification);
        }

        notificationShown = true;
        // One statistics event is logged per call, including each repeated show from
        // refreshNotification.
        CommonStatistics.logEvent("f000_notibar_show");
    }

    /**
     * Uses the same id 1001 as showNotification, so it removes exactly that notification. When
     * nothing is shown, it only clears the flag.
     */
    public void cancelNotification(){
        Context context = BlueBatteryApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.cancel(1001);
            }
        } else {
            NotificationManagerCompat mn = NotificationManagerCompat.from(context);
            mn.cancel(1001);
        }
        notificationShown = false;
    }

    public boolean isShowing(){
        return notificationShown;
    }

}
