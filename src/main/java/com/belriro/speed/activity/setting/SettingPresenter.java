/*
 * Drives a settings screen: it reads stored switches and ringtone choices, pushes display text to
 * the SettingContract.SettingView given by setView, and saves changes when the view reports a
 * toggle or click. Toggles persist through SettingTable, UserSettings or a feature singleton, and
 * several also upload a statistics event. Choosing a temperature unit or a ringtone is a round
 * trip. A click builds an intent that the view launches with request code 1, 2 or 3, and
 * onActivityResult then stores the returned value and redraws the matching label.
 */
package com.belriro.speed.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.lowpowerclean.LowPowerCleanConfig;
import com.belriro.speed.activity.wallpaper.WallpaperUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.boost.BoostShortcutManager;
import com.belriro.speed.engine.notification.engine.PowerNotificationManager;
import com.belriro.speed.engine.setting.UserSettings;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.util.TemperatureUtils;

import java.text.DecimalFormat;

public class SettingPresenter implements SettingContract.SettingPresenter {

    /**
     * Attached by setView and cleared by onDestroyed; most methods that use it return early while
     * it is null.
     */
    private SettingContract.SettingView view;

    /**
     * Application context from BlueBatteryApplication, used for every SettingTable read and write
     * and for string lookups; onDestroyed sets it to null.
     */
    private Context context;

    public void setView(SettingContract.SettingView view) {
        this.view = view;
    }

    public SettingPresenter() {
        this.context = BlueBatteryApplication.getAppContext();
    }


    /**
     * Asks the view to refresh every control, then fills four text labels: the overheat alert, the
     * temperature unit, and the two ringtone titles. getRingtoneTitle resolves each title from its
     * stored URI string.
     */
    @Override
    public void loadData() {
        if (null == view) {
            return;
        }

        view.refreshAll();

        showOverheatAlert();

        showTemperatureUnit();

        view.setLowPowerRingtoneName(getRingtoneTitle(context, SettingTable.getPowerLowTipParam1(context)));

        view.setChargeDoneRingtoneName(getRingtoneTitle(context, SettingTable.getPowerFullTipParam1(context)));

    }

    public void showOverheatAlert() {
        if (null == view) {
            return;
        }

        // Mark 1 selects Celsius; any other stored value shows the same 46-degree threshold
        // converted to Fahrenheit. The "0.0" pattern keeps one decimal, so the Celsius branch
        // yields "46.0°C".
        int mark = SettingTable.getTemperatureMark(BlueBatteryApplication.getAppContext());
        DecimalFormat df = new DecimalFormat("0.0");

        String maxTemperature;
        if (mark == 1) {
            maxTemperature = df.format(46.0) + "\u00b0C";
        } else {
            double temp = TemperatureUtils.celsiusToFahrenheit(46.0);
            maxTemperature = df.format(temp) + "\u00b0F";
        }

        // The alert resource is a format pattern whose placeholder receives the threshold text
        // with its unit sign.
        String alert = String.format(context.getString(R.string.alert_more_than_46), maxTemperature);
        view.setHighTempContent(alert);
    }

    /**
     * Mark 1 gives the Celsius string. Unlike its neighbours this method does not check view for
     * null, so it is only called where a view is attached, as in loadData and onActivityResult.
     */
    public void showTemperatureUnit() {
        //当前温度标识
        String temperature =
                SettingTable.getTemperatureMark(context) == 1 ? context.getString(R.string.battery_temperature_centigrade) : context.getString(R.string.battery_temperature_fahrenheit);
        view.setCurTempMark(temperature);
    }

    @Override
    public void onTempMarkClick() {
        if (null == view) {
            return;
        }

        openTemperatureSettings(view.getViewContext());
    }

    @Override
    public void onHighTempToggled(boolean on) {

        UserSettings.setShowHighTempPrompt(on);

        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_hot_noti_on"));
        } else {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_hot_noti_off"));
        }
    }

    @Override
    public void onLowPowerPromptToggled(boolean on) {
        // Both states send the same event name; the last field carries "1" for on and "0" for off.
        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_low_batt_noti_on", "1", "1"));
        } else {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_low_batt_noti_on", "1", "0"));
        }

        SettingTable.setPowerLowTipState(context, on ? 1 : 0);
    }

    @Override
    public void onLowPowerRingtoneClick() {
        // Request code 3 routes the picker result to the low-power branch of onActivityResult; the
        // stored URI string, if any, preselects the current tone.
        pickRingtone(3, SettingTable.getPowerLowTipParam1(context));
    }


    @Override
    public void onChargingTipToggled(boolean on) {

        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_fini_noti_on", "1", "1"));
        } else {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_fini_noti_on", "1", "0"));
        }

        SettingTable.setPowerFullTipState(context, on ? 1 : 0);
    }

    @Override
    public void onChargeDoneClick() {
        pickRingtone(2, SettingTable.getPowerFullTipParam1(context));
    }

    @Override
    public void onSleepNoTipToggled(boolean on) {
        // Saved as 1 or 0 through the full-charge second parameter, which isSleepNoTipOn compares
        // with 1.
        SettingTable.setPowerFullTipParam2(context, on ? 1 : 0);
    }

    @Override
    public void onChargingPopToggled(boolean on) {

        UserSettings.setLauncherChargeStatus(on);

        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("com_cht_up"));
        }
    }

    @Override
    public void onChargingLockToggled(boolean on) {


        UserSettings.setShowChargeLocker(on);

        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_lock_on", "1", "1"));
        } else {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_lock_on", "1", "0"));
        }

    }

    @Override
    public void onPowerNewPaperToggled(boolean on) {
        UserSettings.setShowPowerNewsPaper(on);
        if (on) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_daily_switch"));
        }
    }

    @Override
    public void onLowPowerCleanToggled(boolean on) {
        LowPowerCleanConfig.getInstance().setSwitchOn(on);
    }

    @Override
    public void onWallpaperToggled(boolean on) {
        if (!on) {//关闭悬浮通知
            WallpaperUtils.setFloatingWindowShown(false);
            CommonStatistics.logEvent("c000_desktop_delete");
        } else {//开启悬浮通知，1、已设置壁纸，直接开启。2、未设置壁纸，跳系统的“设置壁纸”界面让用户设置。
            if (WallpaperUtils.isPowerCleanWallpaperSet()) {
                WallpaperUtils.setFloatingWindowShown(true);
            } else {
                // If no activity can handle the wallpaper intent, nothing happens. In either
                // not-yet-set case the floating-window flag is left unchanged, so isWallpaperOn
                // keeps reporting off after this call.
                if (WallpaperUtils.canResolveWallpaperIntent(context)) {
                    view.openWallpaperSettings();
                }
            }
        }
    }

    @Override
    public void onPowerNotifyToggled(boolean on) {

        PowerNotificationManager.getInstance().setUserSwitch(on);

        if (on) {
            PowerNotificationManager.getInstance().showNotification();
        } else {
            PowerNotificationManager.getInstance().cancelNotification();
        }
    }

    @Override
    public void onBoostShortcutClick() {
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_icon_clean", 1));

        BoostShortcutManager.INSTANCE.addBoostShortcut();
    }


    @Override
    public boolean isHighTempOn() {
        return UserSettings.isShowHighTempPrompt();
    }

    @Override
    public boolean isLowPowerPromptOn() {
        return SettingTable.getPowerLowTipState(context) == 1;
    }

    @Override
    public boolean isChargingTipOn() {
        return SettingTable.getPowerFullTipState(context) == 1;
    }

    @Override
    public boolean isSleepNoTipOn() {
        return SettingTable.getPowerFullTipParam2(context) == 1;
    }

    @Override
    public boolean isChargingPopOn() {
        return UserSettings.isLauncherChargeStatus();
    }

    @Override
    public boolean isChargingLockOn() {
        return false;
    }

    @Override
    public boolean isWallpaperOn() {
        // Reports on only when the floating-window flag and the wallpaper are both in place, the
        // same pair onWallpaperToggled checks before setting the flag.
        return WallpaperUtils.isFloatingWindowShown() && WallpaperUtils.isPowerCleanWallpaperSet();
    }

    @Override
    public boolean isPowerNewPaperOn() {
        return UserSettings.isShowPowerNewsPaper();
    }

    @Override
    public boolean isLowPowerCleanOn() {
        return LowPowerCleanConfig.getInstance().isSwitchOn();
    }

    @Override
    public boolean isPowerNotifyOn() {
        return PowerNotificationManager.getInstance().isShowing();
    }


    /**
     * Only RESULT_OK with a non-null intent and an attached view is handled, so a cancelled picker
     * leaves stored values untouched. Code 1 comes from openTemperatureSettings, 2 and 3 from
     * pickRingtone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (null == data)
                return;

            if (null == view) {
                return;
            }

            switch (requestCode) {

                case 1:

                    // A missing extra defaults to 1, and an unchanged mark returns early so
                    // nothing is rewritten or redrawn. For example, stored 1 and returned 2 saves
                    // 2, after which both labels switch to Fahrenheit.
                    int mark = data.getIntExtra("TemperatureResult", 1);
                    if (mark == SettingTable.getTemperatureMark(context)) {
                        return;
                    }

                    SettingTable.setTemperatureMark(context, mark);

                    showTemperatureUnit();

                    //更新温度单位后 高温提示框 需要对应修改
                    showOverheatAlert();

                    break;

                case 3:

                    // The label is built by reading the saved value back, so it shows what was
                    // stored; an empty string becomes the silent label.
                    SettingTable.setPowerLowTipParam1(context, getRingtoneUri(data));

                    view.setLowPowerRingtoneName(getRingtoneTitle(context, SettingTable.getPowerLowTipParam1(context)));

                    break;

                case 2:

                    SettingTable.setPowerFullTipParam1(context, getRingtoneUri(data));

                    view.setChargeDoneRingtoneName(getRingtoneTitle(context, SettingTable.getPowerFullTipParam1(context)));

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A null picked URI, which the system picker returns for its silent choice, and the bare
     * file-scheme root URI both become an empty string, later shown as silent.
     */
    private String getRingtoneUri(Intent data) {

        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        String uriString = "";
        if (uri != null && !uri.toString().equals("file:///")) {

            uriString = uri.toString();
        }

        return uriString;

    }

    @Override
    public void onDestroyed() {

        // Clears both references; methods that read context without a null check must not be
        // called after this.
        if (null != view) {
            view = null;
        }

        if (null != context) {
            context = null;
        }

    }

    /**
     * Sends the stored mark under the same "TemperatureResult" key that onActivityResult reads
     * back, launched with request code 1.
     */
    private void openTemperatureSettings(Context context) {
        if (null == view) {
            return;
        }

        Intent intent = new Intent(context, TemperatureSettingActivity.class);
        intent.putExtra("TemperatureResult", SettingTable.getTemperatureMark(this.context));

        view.launchForResult(intent, 1);
    }

    private void pickRingtone(int requestMode, String existUrl) {

        if (null == view) {
            return;
        }

        // The picker is limited to notification sounds. An empty existUrl adds no preselected
        // tone, and requestMode becomes the request code that onActivityResult switches on.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        if (!TextUtils.isEmpty(existUrl)) {
            Uri uri = Uri.parse(existUrl);
            if (uri != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            }
        }

        view.launchForResult(intent, requestMode);
    }

    /**
     * Empty or unparseable strings give the silent label. Otherwise the tone's own title is
     * preferred, with the raw URI string used when RingtoneManager finds no ringtone;
     * extractFileName then trims either one. Strings come from the field context, the ringtone
     * lookup from the argument.
     */
    private String getRingtoneTitle(Context context, String uriStr) {

        String title = "";

        if (TextUtils.isEmpty(uriStr)) {
            title = this.context.getString(R.string.silent);
            return title;
        }

        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            title = this.context.getString(R.string.silent);
            return title;
        }

        if (TextUtils.isEmpty(uri.toString())) {
            title = this.context.getString(R.string.silent);
        } else {
            Ringtone otone = RingtoneManager.getRingtone(context, uri);
            if (otone == null) {
                title = extractFileName(uriStr);
            } else {
                title = extractFileName(otone.getTitle(context));
            }
        }

        return title;
    }

    /**
     * Keeps the text after the last slash, then drops everything from the last dot on, so
     * "a/b/Tone.ogg" becomes "Tone". With no slash, lastIndexOf gives -1 and the substring starts
     * at 0. Empty or null input returns the silent label.
     */
    public String extractFileName(String str) {
        if (TextUtils.isEmpty(str)) {
            return context.getString(R.string.silent);
        }
        str = str.substring(str.lastIndexOf("/") + 1, str.length());
        if (str.lastIndexOf(".") == -1) {
            return str;
        }
        return str.substring(0, str.lastIndexOf("."));
    }

}
