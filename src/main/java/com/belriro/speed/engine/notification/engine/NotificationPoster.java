/*
 * Builds and posts the app's tag-driven notifications and opens the matching screen when one is
 * tapped. A single shared poster keeps one NotificationCompat.Builder and one NotificationManager,
 * reuses them across posts, and recreates them lazily after reset() has cleared them.
 * postNotificationForTag maps a tag string to a BaseNotification subtype and passes it to
 * postNotification. That method fills the builder differently on API 16+ (custom RemoteViews) than
 * below (title and text), posts under the notification's own id, then calls reportShown on it.
 * openTagActivity maps the same tags to activities, which it launches with a from-notification
 * extra.
 */
package com.belriro.speed.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.cpucooldown.CPUCoolDownActivity;
import com.belriro.speed.activity.main.boost.BoostProcedureActivity;
import com.belriro.speed.activity.optimize.viewholder.BatterySaveActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.notification.type.BaseNotification;
import com.belriro.speed.engine.notification.type.ConsumeNotification;
import com.belriro.speed.engine.notification.type.CoolDownNotification;
import com.belriro.speed.engine.notification.type.TrashNotification;

/**
 * 通知栏诺提管理器
 * 
 */
public class NotificationPoster {
	/**
	 * Double-checked locking in getInstance relies on this field being volatile, so other threads
	 * never see a half-built poster.
	 */
	protected static volatile  NotificationPoster instance = null;
	/**
	 * One builder is shared by every post, so a setting from one post carries into the next unless
	 * it is overwritten; on API 16+ the content intent is only replaced when the new one is
	 * non-null.
	 */
	protected NotificationCompat.Builder builder;
	protected NotificationManager notificationManager;

	public static NotificationPoster getInstance() {
		if(instance == null){
			synchronized (NotificationPoster.class) {
				if(instance==null){
					instance=new NotificationPoster();
				}
			}
		}
		return instance;
	}

	public NotificationPoster() {
		this.builder = new NotificationCompat.Builder(BlueBatteryApplication.getAppContext());
		if(null == this.notificationManager){
			this.notificationManager = (NotificationManager) BlueBatteryApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * 启动通知调度定时器
	 */
	public void startScheduler(){
		// This only starts NotificationScheduler's alarms.
		NotificationScheduler.getInstance().start();
	}

	/**
	 * 触发指定类型Id的通知栏消息
	 *
	 */
	public void postNotificationForTag(String tag, boolean isShowInDay){
		// Unknown tags fall through to default and post nothing, and a null tag makes the string
		// switch throw NullPointerException; these three strings must match
		// NotificationScheduler.notificationTags and NotificationThrottle.tagToType.
		switch(tag) {
			case "TAG_CONSUME_NOTIFICATION": {
				postNotification(new ConsumeNotification(isShowInDay));
				break;
			}
			case "TAG_CPUCOOLDOWN_NOTIFICATION": {
				postNotification(new CoolDownNotification(isShowInDay));
				break;
			}
			case "TAG_THRASHCLEAN_NOTIFICATION": {
				postNotification(new TrashNotification(isShowInDay));
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 *点击跳转到对应的Activity
	 *@param tag
	 */
	public void openTagActivity(String tag ) {
		// Every branch sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
		// started from the application context rather than from an activity; each also marks
		// key_enter_from_notify as true.
		Context ctx = BlueBatteryApplication.getAppContext();
		switch(tag) {
			case "TAG_CONSUME_NOTIFICATION": {
				Intent intent = new Intent(ctx, BatterySaveActivity.class);
				intent.putExtra("key_enter_from_notify",true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				break;
			}
			case "TAG_CPUCOOLDOWN_NOTIFICATION": {
				Intent intent = new Intent(ctx, CPUCoolDownActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_enter_from_notify", true);
				ctx.startActivity(intent);
				break;
			}
			case "TAG_THRASHCLEAN_NOTIFICATION": {
				Intent intent = new Intent(ctx,BoostProcedureActivity.class);
				intent.putExtra("key_enter_from_notify",true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				break;
			}
			default: {
				break;
			}
		}

	}

	/**
	 * 触发的通知窗口。
	 */
	protected void postNotification(BaseNotification baseNotification){
		Context appCtx = BlueBatteryApplication.getAppContext();

        // The content intent may be null; on API 16+ it is then left unset, while the older branch
        // passes it through as it is.
        PendingIntent contentIntent = baseNotification.getContentIntent();
        // API 16+ uses the notification's RemoteViews layout and build(); older versions fall back
        // to plain title and text and the older getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            // Recreated here because reset() sets both the builder and the manager to null.
            if (null == builder) {
                this.builder = new NotificationCompat.Builder(appCtx);
            }
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // DEFAULT_ALL asks for the system default sound, vibration and lights, on this branch
            // only.
            builder.setDefaults(Notification.DEFAULT_ALL);
            if(null != contentIntent){
                builder.setContentIntent(contentIntent);
            }
            builder.setContent(baseNotification.buildRemoteViews());
            Notification notify = builder.build();
            if(null == notificationManager) {
                this.notificationManager = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Posting again with the same id replaces any notification of that type that is still
            // shown.
            notificationManager.notify(baseNotification.getNotificationId(), notify);
        }else{
            if (null == builder) {
                this.builder = new NotificationCompat.Builder(appCtx);
            }
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(baseNotification.getTitle());
            builder.setContentText(baseNotification.getContent());
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            Notification notify = builder.getNotification();
            if(null == notificationManager) {
                this.notificationManager = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(baseNotification.getNotificationId(), notify);
        }
		// Runs after either branch has posted.
		baseNotification.reportShown();
	}

	/**
	 * Releases the scheduler, which unregisters its receiver, and drops the builder and manager;
	 * postNotification recreates both lazily, so the poster stays usable afterwards.
	 */
	public void reset(){
		//终止相关任务
		NotificationScheduler.getInstance().release();
		this.notificationManager = null;
		this.builder = null;
	}
}
