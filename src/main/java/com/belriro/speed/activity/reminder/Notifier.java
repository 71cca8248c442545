/*
 * Posts and cancels the app's status-bar notifications from the application context. Every notice
 * posted through showNotification uses id 11031, so a new one replaces the previous one and a
 * single cancel clears it. Tapping a notice opens the charging screen with extras attached. On API
 * 16 and above, the text goes into a custom RemoteViews layout; older releases use the platform
 * builder's plain title and text.
 */
package com.belriro.speed.activity.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.charging.ChargingActivity;
import com.belriro.speed.cleaner.R;

public class Notifier {
    /**
     * Read once when the class loads, so the application context must already exist when Notifier
     * is first used.
     */
    static Context context = BlueBatteryApplication.getAppContext();

    public static void showNotification(CharSequence title, CharSequence ticker) {
        postNotification(11031, title, ticker,
                R.drawable.logo_white, true);
    }

    public static void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    private static void postNotification(int notificationId,
                                         CharSequence title,
                                         CharSequence ticker,
                                         int icon,
                                         boolean cancelable) {
        Intent chargingIntent = createChargingIntent();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, chargingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // DEFAULT_ALL adds the default sound, vibration and lights. setContent supplies the
            // layout from buildRemoteViews in place of a standard title and text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null)
                    .setAutoCancel(cancelable)
                    .setSmallIcon(icon)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setContent(buildRemoteViews(title, ticker));
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(contentText(ticker))
                    .setAutoCancel(cancelable)
                    .setContentIntent(pendingIntent);
            // getNotification is the builder's build call on releases below API 16.
            Notification notification = builder.getNotification();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    }

    private static Intent createChargingIntent() {
        Intent chargingIntent = new Intent(context, ChargingActivity.class);
        chargingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chargingIntent.putExtra("enter_activity_from_what", 2);
        chargingIntent.putExtra("intent_key_enter_from_click", true);
        return chargingIntent;
    }

    private static RemoteViews buildRemoteViews(CharSequence title, CharSequence ticker) {
        RemoteViews mContentView = new RemoteViews(context.getPackageName(),
                R.layout.intellgent_change_notify);
        mContentView.setTextViewText(R.id.tv_title, titleText(title));
        mContentView.setTextViewText(R.id.tv_content, contentText(ticker));
        return mContentView;
    }

    /**
     * Both text helpers return their input unchanged, so the title and text appear exactly as the
     * callers pass them.
     */
    private static CharSequence contentText(CharSequence ticker) {
        return ticker;
    }

    private static CharSequence titleText(CharSequence title) {
        return title;
    }
}
