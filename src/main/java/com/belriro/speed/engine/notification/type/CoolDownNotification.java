/*
 * Builds the CPU cool-down notification on the shared common layout, with a CPU icon, a title, a
 * fixed content line and a button label. Affiliate instances put the current CPU temperature in
 * the title, in the unit chosen in settings; others use a fixed alert. reportShown uploads a
 * statistic and records the show under this kind's own throttle tag.
 */
package com.belriro.speed.engine.notification.type;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.notification.engine.NotificationThrottle;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.util.CpuTempReader;
import com.belriro.speed.util.TemperatureUtils;

/**
 * @des 降温通知栏
 */

public class CoolDownNotification extends BaseNotification {

    public CoolDownNotification(boolean isAffiliate) {
        super(isAffiliate);
    }

    @Override
    protected void init() {

    }

    @Override
    public RemoteViews buildRemoteViews() {
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);
        notificationView.setImageViewResource(R.id.switch_imageview_entrance_new, R.drawable.notify_cpu_icon);
        notificationView.setTextViewText(R.id.tv_notification_title, getTitle());
        // Title and content come from getTitle and getContent, so the temperature is read again
        // each time the view is built.
        CharSequence description = getContent();
        notificationView.setTextViewText(R.id.tv_notification_content, description);
        String btnText = getButtonText();
        notificationView.setTextViewText(R.id.tv_notification_btn_text, btnText);
        return notificationView;
    }

    @Override
    public CharSequence getTitle() {
        Spanned title;
        if (isAffiliate) {
            int temp = CpuTempReader.getCpuTemperature();
            int temperatureMark = SettingTable.getTemperatureMark(context);
            // A temperature mark of 1 keeps Celsius. Any other value converts with
            // TemperatureUtils, and the int cast truncates the result toward zero.
            if (temperatureMark == 1) {
                String temp_str = String.valueOf(temp) + "\u00B0C";
                // The formatted alert is parsed as HTML, so markup in the string resource is
                // rendered.
                title = Html.fromHtml(String.format(
                        context.getResources().getString(R.string.overheating_alert),
                        temp_str));
            } else {
                int cpu_temp = (int) TemperatureUtils.celsiusToFahrenheit(temp);
                String temp_str = String.valueOf(cpu_temp) + "\u2109"; // Fahrenheit;
                title = Html.fromHtml(String.format(
                        context.getResources().getString(R.string.overheating_alert),
                        temp_str));
            }
        } else {
            // Wrapped so that both branches return a Spanned.
            title = new SpannableString(
                    context.getResources().getString(R.string.high_temp_alert));
        }
        return title;
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.click_to_cool_down);
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent("com.belriro.speed.cleaner.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
        // FLAG_UPDATE_CURRENT keeps an existing matching pending intent and updates it, so intents
        // posted earlier stay valid.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    private String getButtonText() {
        return context.getResources().getString(R.string.cool);
    }

    @Override
    public int getNotificationId() {
        // A fixed per-kind id, so reposting replaces this notification rather than adding another.
        return 11000;
    }

    /**
     * Reports the show, then records it under the cool-down tag in the throttle.
     */
    @Override
    public void reportShown() {
        /** 通知栏统计 */
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("cool_not_show"));
        //更新Notification发送内容
        NotificationThrottle.getInstance(context).recordShown("TAG_CPUCOOLDOWN_NOTIFICATION");
    }
}
