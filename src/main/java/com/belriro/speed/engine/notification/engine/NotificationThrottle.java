/*
 * Decides whether each notification type may be shown, from per-type settings read through
 * ServerControlPrefs and from counters kept in the notification_control_conf preferences. Tags map
 * to types 1 (consume), 2 (CPU cooldown) and 3 (trash clean), and each preference key is built by
 * appending that number. shouldShow combines an on/off switch, a device-state threshold from
 * isLimitReached, a minimum gap since the last showing and a daily count cap. recordShown raises
 * the count and stamps the time that these checks read, and shouldShow zeroes the count when the
 * last showing came before the start of today.
 */
package com.belriro.speed.engine.notification.engine;

import android.content.Context;
import android.text.format.DateUtils;

import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.engine.db.ServerControlPrefs;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.util.CpuTempReader;
import com.belriro.speed.util.LogUtil;

import java.util.Calendar;

/***
 *  消息推送控制类
 *
 */
public class NotificationThrottle {

	/**
	 * Lazy singleton without synchronization; the context from the first call is kept for every
	 * later caller.
	 */
	private static NotificationThrottle instance;
	private Context context;

	public static NotificationThrottle getInstance(Context appCtx) {
		if (instance == null) {
			instance = new NotificationThrottle(appCtx);
		}
		return instance;
	}

	private NotificationThrottle(Context appCtx) {
		this.context = appCtx;
	}
	
	public boolean shouldShow(String tag){
		int type = tagToType(tag);
		boolean shouldShow = false;
		boolean accord = isLimitReached(type);
		SharedPrefsHelper surePrefs = SharedPrefsHelper.getInstance().openPrefs("notification_control_conf");
		// 1. 开关状态
		int switchState = ServerControlPrefs.getInstance().getIntSetting("key_notification_switch_" + type, 1);
		// 2. 间隔多少小时
		long splitHours = ServerControlPrefs.getInstance().getIntPreference("key_notification_split_" + type, getSplitHours(type));
		// 3. 上一次显示时间
		long lastTime = surePrefs.getLong("key_noti_last_time" + type, 0);
        // The split is in hours, so 8 hours needs 28,800,000 ms since lastTime; a lastTime of 0
        // (never shown) passes this test.
        boolean timeLimit = System.currentTimeMillis() - lastTime >= splitHours * DateUtils.HOUR_IN_MILLIS;
        // 4. 最大显示次数
        int maxCount = ServerControlPrefs.getInstance().getIntState("key_noti_max_count_prefix_" + type, getMaxCount(type));
        //重置显示次数(上一次时间早于今天开始,重置为0)
        String lastCountKey = "key_noti_count_" + type;
        // Must run before curCount is read, so that a count left from an earlier day is stored and
        // read as 0.
        resetCountIfStale(surePrefs,lastCountKey,lastTime);
		int curCount = surePrefs.getInt("key_noti_count_" + type, 0);

		LogUtil.debug("go_cfg",getTypeName(type) + "是否满足间隔时间:" + (timeLimit ? "是" : "否"));
		LogUtil.debug("go_cfg",getTypeName(type) + "显示次数: " + curCount + " 最大显示次数: " + maxCount);
		LogUtil.debug("go_cfg",getTypeName(type) + "开关打开:" + (switchState == 1 ? "是" : "否") + " 显示次数 <= 最大显示次数: " + (curCount < maxCount ? "是" : "否"));

		// The nested tests amount to switch == 1 && threshold met && interval passed && curCount <
		// maxCount; with a max count of 1, a type passes at most once between day resets.
		if(switchState == 1){ //开关已经打开
			if(accord){
				if(timeLimit){
					if(curCount < maxCount){ // 未达到显示限制
						shouldShow = true; 
					}
				}
			}
		}
		
		return shouldShow;
	}

	public boolean isWithinLimit(String tag) {
		int type = tagToType(tag);
		SharedPrefsHelper surePrefs = SharedPrefsHelper.getInstance().openPrefs("notification_control_conf");
		int switchState = ServerControlPrefs.getInstance().getIntSetting("key_notification_switch_" + type, 1);
		// The second argument here is 1, not getMaxCount; the stored count is read without
		// resetCountIfStale, so it is whatever shouldShow or recordShown last left.
		int maxCount = ServerControlPrefs.getInstance().getIntState("key_noti_max_count_prefix_" + type, 1);
		int curCount = surePrefs.getInt("key_noti_count_" + type, 0);
		LogUtil.debug("go_cfg",getTypeName(type) + "显示次数: " + curCount + " 最大显示次数: " + maxCount);
		return switchState == 1 && curCount < maxCount;
	}

	public boolean hasBeenShown(String tag) {
		int type = tagToType(tag);
		SharedPrefsHelper surePrefs = SharedPrefsHelper.getInstance().openPrefs("notification_control_conf");
		int curCount = surePrefs.getInt("key_noti_count_" + type, 0);
		// Reads the same raw count, also without a day reset.
		return curCount > 0;
	}

	public long getIntervalMillis(String tag) {
		int type = tagToType(tag);
		long splitHours = ServerControlPrefs.getInstance().getIntPreference(
				"key_notification_split_" + type,
				getSplitHours(type));
		// For example, CPU with 6 split hours gives 21,600,000 ms; an unknown tag maps to type -1,
		// and getSplitHours then gives -1, or -3,600,000 ms.
		return splitHours * DateUtils.HOUR_IN_MILLIS;
	}

	public void recordShown(String tag) {
		int type = tagToType(tag);
		SharedPrefsHelper surePrefs = SharedPrefsHelper.getInstance().openPrefs("notification_control_conf");
		// 显示次数加一并记录显示时间
		int curCount = surePrefs.getInt("key_noti_count_" + type, 0);
		curCount++;
		surePrefs.putInt("key_noti_count_" + type, curCount);
		// The time stamp starts the next interval and also marks today, so resetCountIfStale keeps
		// the new count.
		surePrefs.putLong("key_noti_last_time" + type, System.currentTimeMillis());
		surePrefs.commit2();
		LogUtil.debug("go_cfg",getTypeName(type) + "出现次数改为:" + surePrefs.getInt("key_noti_count_" + type, 0));
	}

	public int getShownCount(String tag) {
		int type = tagToType(tag);
		SharedPrefsHelper surePrefs = SharedPrefsHelper.getInstance().openPrefs("notification_control_conf");
		int curCount = surePrefs.getInt("key_noti_count_" + type, 0);
		return curCount;
	}

    /**
     * 如果前一次触发时间小于今天开始则重置为0
     * @param prefs 共享存储
     * @param countKey
     * @param lastTime 上一次触发时间
     */
    private void resetCountIfStale(SharedPrefsHelper prefs, String countKey, long lastTime) {
        // For example, a last showing yesterday at 23:00 is before today's start, so the count
        // goes to 0; a lastTime of 0 also resets.
        long todayStartMs = getTodayStartMillis();
        if (lastTime < todayStartMs) {
            prefs.putInt(countKey, 0);
            prefs.commit2();
        }
    }

	public int tagToType(String tag) {
		int type;
		// Unknown tags give -1, so their keys end in "-1"; a null tag makes the switch throw
		// NullPointerException.
		switch(tag) {
			case "TAG_CONSUME_NOTIFICATION": {
				type = 1;
				break;
			}
			case "TAG_CPUCOOLDOWN_NOTIFICATION": {
				type = 2;
				break;
			}
			case "TAG_THRASHCLEAN_NOTIFICATION": {
				type = 3;
				break;
			}
			default: {
				type = -1;
				break;
			}
		}
		return type;
	}

    private  boolean isLimitReached(int type){
    	// Returns true when the device state meets the type's threshold: type 1 needs at least the
    	// configured number of running apps, type 2 a CPU temperature at or above the limit, and
    	// type 3 a junk size at or above the limit; any other type returns false, so shouldShow
    	// rejects it.
    	if (type == 1) {
    		//判断运行APP数目
    		new BoostEngine();
			int runAppNum = BoostEngine.getRunningApps(context).size();
			int limitNum = ServerControlPrefs.getInstance().getIntOption("key_notification_limit_" + type, 10);
			LogUtil.debug("go_cfg","耗电通知栏 运行APP数字: " + runAppNum + " APP数字限制数: " + limitNum);
			return runAppNum >= limitNum;
		} else if (type == 2) {
			int minTemperature = ServerControlPrefs.getInstance().getIntOption("key_notification_limit_" + type, 0);
			int level = CpuTempReader.getCpuTemperature();

            LogUtil.debug("go_cfg", " 当前CPU温度: " + level + " 限制CPU温度: " + minTemperature);

			return level >= minTemperature;

		}
		else if(type == 3){
			int maxJunkSizeMb = ServerControlPrefs.getInstance().getIntOption("key_notification_limit_" + type, 80);
			int junkSizeM = BatteryUtil.getJunkSize(context);
            LogUtil.debug("go_cfg","清理通知栏 内存容量限定大小为: " + maxJunkSizeMb + " 目前内存垃圾大小为: " + junkSizeM);
            LogUtil.debug("go_cfg","清理通知栏 目前内存垃圾大小大于限定大小: " + (junkSizeM >= maxJunkSizeMb ? "是" : "否"));
            return  junkSizeM >= maxJunkSizeMb;
		}
		return false;
	}

	/**
	 * 获取当天开始时间
	 * @return
	 */
	public long getTodayStartMillis() {
		// Midnight at the start of the current day in the default time zone; unlike
		// scheduleDailyCheck, the milliseconds field is not set.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

    //获取开关tag对应名称
    private String getTypeName(int type) {
        String typeName = "";
        if (type == 1) {
            typeName = "耗电通知栏";
        } else if (type == 2) {
            typeName = "CPU通知栏";
        } else if (type == 3) {
            typeName = "清理通知栏";
        }
        return typeName;
    }

	//获取间隔时间标准值
	private int getSplitHours(int type) {
		// Built-in gaps: consume 8 hours, CPU 6 hours, clean 4 hours, and -1 for an unknown type.
		if (type == 1) {
			return 8;
		} else if (type == 2) {
			return 6;
		} else if (type == 3) {
			return 4;
		}
		return -1;
	}

	//获取显示次数标准值
	private int getMaxCount(int type) {
		// Each known type allows one showing by default.
		if (type == 1) {
			return 1;
		} else if (type == 2) {
			return 1;
		} else if (type == 3) {
			return 1;
		}
		return -1;
	}
}
