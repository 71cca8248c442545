/*
 * Builds the junk-cleaning notification on the shared common layout, with a trash icon, fixed
 * title, content and button strings, and a broadcast click intent. reportShown uploads a statistic
 * and records the show under the trash throttle tag.
 */
package com.belriro.speed.engine.notification.type;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.notification.engine.NotificationThrottle;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

/**
 * @des 清理垃圾通知栏
 */

public class TrashNotification extends BaseNotification {

    public TrashNotification(boolean isAffiliate) {
        super(isAffiliate);
    }

    @Override
    protected void init() {

    }

    @Override
    public RemoteViews buildRemoteViews() {
        // Uses the same common layout and view ids as the cool-down notification; only the icon
        // and strings differ.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);
        notificationView.setImageViewResource(R.id.switch_imageview_entrance_new, R.drawable.notify_trash_icon);
        notificationView.setTextViewText(R.id.tv_notification_title, getTitle());
        notificationView.setTextViewText(R.id.tv_notification_content, getContent());
        String btnText = getButtonText();
        notificationView.setTextViewText(R.id.tv_notification_btn_text, btnText);
        return notificationView;
    }

    @Override
    public CharSequence getTitle() {
        // Wrapped in a SpannableString, like the non-affiliate cool-down title.
        return new SpannableString(context.getResources().getString(R.string.running_slowly));
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.free_up_storage);
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent("com.belriro.speed.cleaner.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
        // FLAG_UPDATE_CURRENT reuses an existing pending intent for this action and refreshes it
        // instead of cancelling it.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    @Override
    public int getNotificationId() {
        // Differs from the cool-down id 11000 and the consume id 2311, so each kind occupies its
        // own notification slot.
        return 12000;
    }

    /**
     * Reports the show and records it under the trash tag in the throttle.
     */
    @Override
    public void reportShown() {
        /** 通知栏统计 */
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_notifi_junk"));
        //更新Notification发送内容
        NotificationThrottle.getInstance(context).recordShown("TAG_THRASHCLEAN_NOTIFICATION");
    }

    private String getButtonText() {
        // The button reuses the boost label string.
        return context.getResources().getString(R.string.boost);
    }
}
