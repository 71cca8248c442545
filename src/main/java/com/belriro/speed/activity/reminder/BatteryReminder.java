/*
 * Watches battery broadcasts through a single process-wide instance and turns them into alerts. On
 * each battery change it checks for a full charge, for a drop to 30 or 10 percent while not
 * charging, and for a temperature of 46.0 or more. It then stores the level so the next broadcast
 * can compare against it. On power disconnect it checks only the low-battery bands. The
 * charge-finished notice uses the remaining minutes that arrive in an EventBus event. Notices go
 * through Notifier, ringtones stop after 5 seconds, and heat opens a tip activity.
 */
package com.belriro.speed.activity.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.temperature.HightTemperatureTipActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.battery.EngineManager;
import com.belriro.speed.engine.setting.UserSettings;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.msg.battery.AvailableTimeEvent;
import com.belriro.speed.util.TemperatureUtils;
import com.belriro.speed.util.ThreadUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Battery charging reminders
 */
public class BatteryReminder {

    /**
     * The last ringtone started. playRingtone stops it before replacing it, and a delayed task
     * stops it after 5 seconds.
     */
    private Ringtone ringtone;
    private static Context context;
    /**
     * Time in ms of the last shown heat tip. At 0, the first hot reading is due at once, because
     * the gap equals the whole current epoch time.
     */
    private long lastTipTime = 0;
    /**
     * Cleared when a tip is scheduled and set again only by a reading below 46.0, so one hot spell
     * gives one tip.
     */
    private boolean tipEnabled = true;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object. release
     * sets it back to null, so the next getInstance builds and registers a fresh instance.
     */
    protected static volatile BatteryReminder instance;
    private boolean overheatFlag = false;

    private static BatteryReminder cachedInstance;
    /**
     * Minutes from the latest AvailableTimeEvent. It stays 0 until an event arrives; while it is
     * 0, each battery broadcast requests an engine refresh instead of checking for a full charge.
     */
    private int availableMinutes;
    /**
     * Level from the previous battery-changed broadcast, starting at 0. The full-charge and
     * low-battery checks compare against it to find crossings. It is overwritten only after all
     * checks have run, so each check sees the old value.
     */
    private int batteryLevel;

    public static BatteryReminder getInstance() {
        if (instance == null) {
            synchronized (BatteryReminder.class) {
                if (instance == null) {
                    instance = new BatteryReminder();
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver receiver;

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at once.
     * The checks therefore run right after construction, with batteryLevel still 0.
     */
    private BatteryReminder() {
        context = BlueBatteryApplication.getAppContext();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryReceiver();
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            // If unregistering throws, the error is ignored and receiver stays set.
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
        instance = null;
    }

    private boolean isCharging() {
        // Only AC and USB charging count as charging here.
        return BatteryUtil.isAcCharging(context) || BatteryUtil.isUsbCharging(context);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int currentLevel = BatteryUtil.getBatteryLevel(context);
                onBatteryChanged(currentLevel);
                notifyLowBatteryOnCharge(currentLevel);
                checkTemperature(context);
                batteryLevel = currentLevel;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                int currentLevel = BatteryUtil.getBatteryLevel(context);
                // A disconnect runs only the range-based low-battery check; the full-charge and
                // temperature checks are not run.
                notifyLowBatteryOnDisconnect(currentLevel);
            }
        }
    }

    private boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        // Seconds since midnight. For example, 21:30:00 gives 77400, which lies inside 28800 to
        // 79200, so any time from 08:00:00 to 22:00:00 inclusive counts as day.
        int curTimeInSecond = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        return (curTimeInSecond <= 22 * 3600 && curTimeInSecond >= 8 * 3600);
    }

    private void playFullChargeTone() {
        // A second full-charge setting of 1 mutes the tone outside the daytime window, but the
        // caller still posts the notification.
        if (SettingTable.getPowerFullTipParam2(context) == 1 && !isDaytime()) {
            return;
        }
        playRingtone(Uri.parse(SettingTable.getPowerFullTipParam1(context)));
    }

    private void playLowPowerTone() {
        playRingtone(Uri.parse(SettingTable.getPowerLowTipParam1(context)));
    }

    private void playRingtone(Uri ringUri) {
        if (ringUri != null && !ringUri.toString().isEmpty() && (!ringUri.toString().equals("silent")
                && !ringUri.toString().equals("file:///"))) {
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
            RingtoneManager rm = new RingtoneManager(context);
            ringtone = RingtoneManager.getRingtone(context, ringUri);
            // The tone plays only if RingtoneManager lists the URI among its ringtones.
            // getRingtonePosition opens a cursor, which is closed on the next line.
            boolean listed = ringtone != null && rm.getRingtonePosition(ringUri) != -1;
            rm.getCursor().close();
            if (listed) {
                ringtone.play();
            }
            // Every accepted URI schedules a stop 5 seconds later. The stop acts on whatever
            // ringtone the field holds at that moment.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null && ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
            }, 5000L);
        }
    }

    private void notifyChargeFinished(int minutes) {
        // With no remaining-time figure there is no notice and no tone.
        if (minutes == 0) {
            return;
        }
        if (SettingTable.getPowerFullTipState(context) == 1) {
            playFullChargeTone();

            // Example: 125 minutes gives hour 2 and min 5, which format as "02h 05mins".
            int hour = minutes / 60;
            int min = minutes % 60;

            String h;
            if (hour < 10) {
                h = "0" + hour + "h ";
            } else {
                h = hour + "h ";
            }

            String m;
            if (min < 10) {
                m = h + "0" + min + "mins";
            } else {
                m = h + min + "mins";
            }

            String message = String.format(context.getString(R.string.charge_finished_battery_usage), m);
            Notifier.showNotification(context.getString(R.string.app_name), message);
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_chargefinish"));
        }

    }

    private boolean canShowTemperatureTip() {
        return UserSettings.isShowHighTempPrompt();
    }

    private boolean isTemperatureTipDue() {
        long interval = System.currentTimeMillis() - lastTipTime;
        // Due only when more than 3,600,000 ms have passed since the last shown tip and the
        // current hot spell has not already scheduled one.
        boolean isDue = interval > 60 * 60 * 1000; // 1 hour
        return isDue && tipEnabled;
    }

    private void scheduleTemperatureTip() {
        // tipEnabled is cleared now; lastTipTime changes only when the tip is shown, after this 5 s delay.
        tipEnabled = false;
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAlarmSound();
                showTemperatureTip();
            }

        }, 5 * 1000L);
    }

    private void showTemperatureTip() {
        // Clearing again here undoes any re-enable caused by a reading below 46.0 during the 5 s
        // delay.
        tipEnabled = false;
        int temperatureUnit = SettingTable.getTemperatureMark(context);
        DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
        String temperatureText = null;
        // A unit mark of 1 selects Celsius; any other value shows Fahrenheit. The text always
        // states the 46.0 threshold, not the measured reading.
        if (temperatureUnit == 1) {
            temperatureText = mDecimalFormat.format(46.0) + "\u00b0C";
        } else {
            temperatureText = mDecimalFormat.format(TemperatureUtils.celsiusToFahrenheit(46.0)) + "\u00b0F";
        }
        String temperature = String.format(context.getResources().getString(R.string.temperature_tip), temperatureText);

        Intent intent = new Intent();
        intent.putExtra("temperature_key", temperature);
        // NEW_TASK is required when starting from the application context. SINGLE_TOP reuses the
        // tip activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, HightTemperatureTipActivity.class);
        context.startActivity(intent);

        lastTipTime = System.currentTimeMillis();
    }

    private void playAlarmSound() {
        // Each alarm gets its own player, which is released on completion, on error, or when setup
        // throws.
        MediaPlayer alerts = new MediaPlayer();
        alerts.reset();
        try {
            alerts.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            alerts.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            alerts.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    mediaPlayer.release();
                    // Returning false means the player also calls the completion listener after
                    // the error.
                    return false;
                }
            });
            alerts.prepare();
            alerts.start();
        } catch (Exception e) {
            alerts.release();
        }
    }

    private void checkTemperature(Context context) {
        // 温度判断
        double temp = BatteryUtil.getTemperature(context) / 10.0;
        // At 46.0 or above, a tip is scheduled only if the user allows it and it is due. Any lower
        // reading sets tipEnabled again.
        if (temp >= 46.0) {
            if (!canShowTemperatureTip()) {
                return;
            }
            if (!isTemperatureTipDue()) {
                return;
            }

            scheduleTemperatureTip();
        } else {
            tipEnabled = true;
        }
    }

    private void onBatteryChanged(int curLevel) {
        // When the figure is 0, this broadcast skips the full-charge check even if the level
        // reached 100.
        if (availableMinutes == 0) {
            EngineManager.getInstance().refresh();
        } else {
            // Fires only on the step from another stored level to 100, for example 99 then 100.
            // Repeated broadcasts at 100 do not fire it.
            if (curLevel == 100 && batteryLevel != 100) {
                notifyChargeFinished(availableMinutes);
            }
        }
    }

    private void notifyLowBatteryOnCharge(int curLevel) {
        // A low-battery state of 1 turns these notices on; any other value skips them.
        if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) != 1) {
            return;
        }

        if (isCharging()) {
            return;
        }

        // Only exact crossings notify: 11 then 10 notifies, but a drop from 12 straight to 9 does
        // not. At levels 31 to 89 while not charging, notification 11031 is cancelled.
        // showNotification uses that id for every notice, including the charge-finished one.
        if (curLevel == 10 && batteryLevel > curLevel) {
            showLowPowerNotice(context.getResources().getString(R.string.low_power_tip_10_des));
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
        } else if (curLevel == 30 && batteryLevel > curLevel) {
            showLowPowerNotice(context.getResources().getString(R.string.low_power_tip_30_des));
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
        } else if (curLevel < 90 && curLevel > 30) {
            Notifier.cancelNotification(11031);
        }
    }

    private void notifyLowBatteryOnDisconnect(int curLevel) {
        if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) != 1) {
            return;
        }

        if (isCharging()) {
            return;
        }
        // On disconnect, the bands 1 to 10 and 11 to 30 notify without needing a crossing, so
        // unplugging at 25 notifies at once.
        if (curLevel > 0 && curLevel <= 10) {
            showLowPowerNotice(context.getResources().getString(R.string.low_power_tip_10_des));
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
        } else if (10 < curLevel && curLevel <= 30) {
            showLowPowerNotice(context.getResources().getString(R.string.low_power_tip_30_des));
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
        } else if (curLevel < 90 && curLevel > 30) {
            Notifier.cancelNotification(11031);
        }
    }

    private void showLowPowerNotice(CharSequence ticker) {
        // The low-power tone comes from the first low-tip setting. It plays before the
        // notification is posted with the caller's text.
        playLowPowerTone();
        Notifier.showNotification(context.getString(R.string.app_name), ticker);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent availableTimeEvent) {
        // Delivered on the main thread. Later battery broadcasts read this value.
        availableMinutes = availableTimeEvent.getAvailableTime();
    }
}
