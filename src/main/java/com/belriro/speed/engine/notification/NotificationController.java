/*
 * Static entry points that start the NotificationPoster scheduler to show notifications, or reset
 * it to hide them.
 */
package com.belriro.speed.engine.notification;

import com.belriro.speed.engine.notification.engine.NotificationPoster;

/**
 * @des 通知栏控制类
 */

public class NotificationController {

    public static void showNotification() {
        NotificationPoster.getInstance().startScheduler();
    }

    public static void hideNotification(){
        NotificationPoster.getInstance().reset();
    }

}
