/*
 * Schedules when the three notification types are checked, using AlarmManager broadcasts that an
 * in-process receiver handles. The singleton registers ActionReceiver when it is constructed.
 * start() then sets three kinds of alarm: a one-shot first check after 30 minutes, a repeating
 * daily check at 20:00, and one self-rescheduling alarm per type whose delay comes from
 * NotificationThrottle.getIntervalMillis. For each broadcast the receiver asks
 * NotificationThrottle whether a tag may show, posts through NotificationPoster, and re-arms the
 * per-type alarm. release() unregisters the receiver and clears the singleton, so a later
 * getInstance() builds and registers a fresh one.
 */
package com.belriro.speed.engine.notification.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.engine.ad.UserAdSettings;
import com.belriro.speed.engine.alarm.AlarmScheduler;

import java.util.Calendar;

/**
 *  通知消息调度任务管理
 *  
 */
public class NotificationScheduler {
	/**
	 * Volatile, as double-checked locking in getInstance needs.
	 */
	private static volatile NotificationScheduler instance;
	private ActionReceiver actionReceiver;
	private Context appContext;

	//第一次触发时间
	private int checkIntervalMillis = (int)(30*DateUtils.MINUTE_IN_MILLIS);

	/**
	 * Order matters: the first-start and daily checks walk this array and post only the first
	 * eligible tag, so trash clean is tried before consume and CPU.
	 */
	public static final String[] notificationTags = new String[] { "TAG_THRASHCLEAN_NOTIFICATION",
			"TAG_CONSUME_NOTIFICATION", "TAG_CPUCOOLDOWN_NOTIFICATION" };

	/**
	 * The receiver is registered here, so calling getInstance() is enough to start listening, even
	 * before start().
	 */
	public NotificationScheduler() {
		appContext = BlueBatteryApplication.getAppContext();
		registerActionReceiver();
	}

	public static NotificationScheduler getInstance() {
		if(instance == null){
			synchronized (NotificationScheduler.class) {
				if(instance==null){
					instance=new NotificationScheduler();
				}
			}
		}
		return instance;
	}

	/**
	 * Per-type delays are the type's split hours in milliseconds; with the built-in 8 hours for
	 * consume that is 8 × 3,600,000 = 28,800,000 ms.
	 */
	public void start(){
		//第一次触发
		scheduleFirstStartCheck(appContext, checkIntervalMillis);
		//之后每日触发定时器
		scheduleDailyCheck(appContext);
		//每个消息单独下一次触发定时器
		scheduleTagChecks();
	}

	//单个消息触发定时器
	private void scheduleTagChecks() {
        // 1. 耗电通知
        AlarmScheduler.scheduleOnce(appContext, 5,
                NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_CONSUME_NOTIFICATION"),
                "com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
        // 2. CPU 通知
        AlarmScheduler.scheduleOnce(appContext, 6,
                NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
                "com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
        // 3. 清理 通知
        AlarmScheduler.scheduleOnce(appContext, 7,
                NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_THRASHCLEAN_NOTIFICATION"),
                "com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
	}

	//每日触发定时器
	private void scheduleDailyCheck(Context context) {
		// Targets 20:00:00.000 today in the device's default time zone.
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// If 20:00 has already passed, for example at 21:15, the first trigger moves to 20:00
		// tomorrow, so it is never in the past.
		if (System.currentTimeMillis() > c.getTimeInMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		Intent dailyCkIntent = new Intent("com.belriro.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK");
		// A fixed request code with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time,
		// so calling start() again replaces the daily alarm rather than adding a second one.
		PendingIntent dailyCkPI = PendingIntent.getBroadcast(context, 1, dailyCkIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP wakes the device; after the first trigger the alarm repeats about every day,
		// and on newer Android versions the system may batch repeating alarms, so they can fire
		// late.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, dailyCkPI);
	}

	/**
	 * Unregister errors are swallowed; alarms that are already set are not cancelled here, and
	 * clearing instance makes the next getInstance() construct and register again.
	 */
	public void release(){
		if(actionReceiver!=null) {
			try {
				appContext.unregisterReceiver(actionReceiver);
				actionReceiver = null;
			} catch (Exception e) {
			}
		}
		instance = null;
	}

	//设置第一次触发定时器
	private void scheduleFirstStartCheck(Context context, long intervalTime) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent statrCkIntent = new Intent("com.belriro.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
		// The request code 4097 and the action must match cancelFirstStartCheck exactly, because
		// AlarmManager.cancel finds the alarm by an equal PendingIntent.
		PendingIntent statrCkPI = PendingIntent.getBroadcast(context, 4097,
				statrCkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// One-shot alarm at now + intervalTime; the receiver decides whether to arm it again.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalTime,
				statrCkPI);
	}

	//取消第一次触发定时器
	private void cancelFirstStartCheck(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent statrCkIntent = new Intent("com.belriro.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
		PendingIntent statrCkPI = PendingIntent.getBroadcast(context, 4097,
				statrCkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(statrCkPI);
	}

	//注册广播action
	private void registerActionReceiver() {
		// Only the actions added here reach ActionReceiver; this class sets no alarm for the three
		// *_TO_ACTIVITY actions, and receiving one opens the matching screen.
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belriro.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK");
		filter.addAction("com.belriro.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
		filter.addAction("com.belriro.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
		appContext.registerReceiver(actionReceiver, filter);
	}



	private class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			//第一次触发通知
			if (action.equals("com.belriro.speed.cleaner.ACTION_NOTIFICATION_FIRST_START_CHECK")) {
				// First-start check: post the first tag that passes shouldShow; if one posts, the
				// one-shot alarm is cancelled, otherwise it is armed again for 30 minutes, so the
				// check keeps retrying until something posts.
				if (notificationTags!=null && notificationTags.length<=0) {
					scheduleFirstStartCheck(appContext, checkIntervalMillis);
				} else if (postFirstAvailable()) {
					// 当有一条启动时显示的通知栏推送后，清除第一次启动定时器。
					cancelFirstStartCheck(appContext);
				} else {
					//发送失败，下一次再定时
					scheduleFirstStartCheck(appContext, checkIntervalMillis);
				}
			}
			//每日触发
			else if (action.equals("com.belriro.speed.cleaner.ACTION_NOTIFICATION_DAILY_CHECK")) {
				//依次遍历NotificationScheduler.notificationTags,直到遇到可以弹出的通知栏，弹出，return
				if (notificationTags!=null && notificationTags.length>0) {
					// Takes the first tag whose stored count is zero and that passes isWithinLimit
					// (switch on, count below max, no interval or threshold test), posts it and
					// returns, so each daily alarm posts at most one notification.
					for (int i = 0; i < notificationTags.length; i++) {
						if (!hasShownTag(notificationTags[i])
								&& isNotifiable(notificationTags[i], false)) {
							NotificationPoster.getInstance().postNotificationForTag(notificationTags[i], false);
							return;
						}
					}
				}
			}
			//耗电通知广播
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY")) {
				// Posts only when shouldShow passes, then re-arms in either case so the chain of
				// one-shot alarms keeps going.
				if (isNotifiable("TAG_CONSUME_NOTIFICATION", true)) {
					NotificationPoster.getInstance().postNotificationForTag("TAG_CONSUME_NOTIFICATION", true);
				}
				//重新设置下一次检查定时器
				AlarmScheduler.scheduleOnce(appContext, 5,
						NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_CONSUME_NOTIFICATION"),
						"com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY");
			}
			//点击耗电通知深入进行的Activity
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY")) {
				// Opens the battery-save screen through the poster.
				NotificationPoster.getInstance().openTagActivity("TAG_CONSUME_NOTIFICATION");
			}
			//CPU通知广播接收
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP")) {
                //如果当前UI配置为显示CPU降温入口
                if(UserAdSettings.getInstance().shouldShowCpuCoolEntry()) {
                    // The CPU type is also gated by UserAdSettings.shouldShowCpuCoolEntry; the
                    // re-arm below still runs when that returns false.
                    if (isNotifiable("TAG_CPUCOOLDOWN_NOTIFICATION", true)) {
                        NotificationPoster.getInstance().postNotificationForTag("TAG_CPUCOOLDOWN_NOTIFICATION", true);
                    }
                }
				//重新设置下一次检查定时器
				AlarmScheduler.scheduleOnce(appContext, 6,
						NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
						"com.belriro.speed.cleaner.ACTION_CHECK_CPU_TEMP");
			}
			//CPU通知深入的Activity
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY")) {
				NotificationPoster.getInstance().openTagActivity("TAG_CPUCOOLDOWN_NOTIFICATION");
			}
			//清理内存通知广播接收
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY")) {
				if (isNotifiable("TAG_THRASHCLEAN_NOTIFICATION", true)) {
					NotificationPoster.getInstance().postNotificationForTag("TAG_THRASHCLEAN_NOTIFICATION", true);
				}
				//重新设置下一次检查定时器
				AlarmScheduler.scheduleOnce(appContext, 7,
						NotificationThrottle.getInstance(appContext).getIntervalMillis("TAG_THRASHCLEAN_NOTIFICATION"),
						"com.belriro.speed.cleaner.ACTION_CHECK_CLEAN_NOTIFY");
			}
			//清理内存通知深入的Activity
			else if (action.equals("com.belriro.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY")) {
				NotificationPoster.getInstance().openTagActivity("TAG_THRASHCLEAN_NOTIFICATION");
			}
		}
	}

    //送达第一条可显示的通知栏消息
    public boolean postFirstAvailable() {
        // Returns true right after posting the first tag, in array order, that passes shouldShow;
        // returns false if none passes.
        if (notificationTags!=null && notificationTags.length>0) {
            for (int i = 0; i< notificationTags.length; i++) {
                if (isNotifiable(notificationTags[i], true)) {
                    NotificationPoster.getInstance().postNotificationForTag(notificationTags[i], true);
                    return true;
                }
            }
        }
        return false;
    }

	public boolean isNotifiable(String tag, boolean isShowInDay) {
		NotificationThrottle throttle = NotificationThrottle.getInstance(appContext);
		// true selects the full shouldShow test (switch, threshold, interval, daily count); false
		// selects only the switch-and-count test.
		return (isShowInDay ? throttle.shouldShow(tag) :  throttle.isWithinLimit(tag));
	}

	public boolean hasShownTag(String tag) {
		// True once the stored count for the tag's type is above zero.
		return NotificationThrottle.getInstance(appContext).hasBeenShown(tag);
	}
}
